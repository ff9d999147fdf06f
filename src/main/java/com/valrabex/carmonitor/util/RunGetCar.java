/*
 * Starts one thread per instance on the first startThread call; it loops idle until the static
 * runing flag turns false.
 */
package com.valrabex.carmonitor.util;

public class RunGetCar implements Runnable {

	public static boolean runing = true;

	private Thread rthread = null;

	public void run() {

		while (runing) {

		}

	}

	public void startThread() {

		if (rthread == null) {

			this.rthread = new Thread(this);

			rthread.start();

		}

	}
}
