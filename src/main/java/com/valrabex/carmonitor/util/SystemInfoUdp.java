/*
 * Receiver loop: blocks for each UDP datagram and passes it to UDPProtocol for dispatch, until
 * runwhile is cleared or rthread points at another thread.
 */
package com.valrabex.carmonitor.util;

public class SystemInfoUdp implements Runnable {

	/**
	 * Static, so startThread starts at most one receiver across all instances.
	 */
	private static Thread rthread = null;

	public static boolean runwhile = true;

	EscapeUtil eUtil = new EscapeUtil();

	UDPClient udp_client = new UDPClient();
	UDPProtocol udpProtocol = new UDPProtocol();

	public void run() {

		while (Thread.currentThread() == rthread && runwhile) {
			System.out.println("线程扫描..");
			byte[] re_data = udp_client.receiveData();

			udpProtocol.analyzeData(re_data);

		}

	}

	public void startThread() {

		if (rthread == null) {

			this.rthread = new Thread(this);
			rthread.start();

		}

	}

}
