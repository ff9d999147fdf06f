/*
 * Thread that runs the task, sleeps period milliseconds, and repeats while running is true. The
 * first run happens immediately after start(), and the loop exits once _stop() has been called and
 * the current task or sleep ends.
 */
package com.valrabex.carmonitor.util;

/**
 * 周期线程：每隔period毫秒执行一次任务，直到调用_stop()
 */
public class CycledThread extends Thread {

	/**
	 * 超时监听
	 */
	public interface OnTimeoutListener {
		void onTimeout();
	}

	private final Runnable task;
	private final long period;
	/**
	 * volatile makes a _stop() call from another thread visible to the loop.
	 */
	private volatile boolean running = true;

	/**
	 * @param task 要周期执行的任务
	 * @param period 周期(毫秒)
	 */
	public CycledThread(Runnable task, long period) {
		this.task = task;
		this.period = period;
	}

	@Override
	public void run() {
		while (running) {
			// An exception thrown by the task ends run() and therefore the thread.
			task.run();
			try {
				// An interrupt only cuts the sleep short; without _stop(), the loop simply runs
				// the task again early.
				Thread.sleep(period);
			} catch (InterruptedException e) {
				// _stop()后调用方interrupt唤醒休眠，检查running后退出
			}
		}
	}

	/**
	 * 停止循环：正在执行的任务执行完后退出；休眠中的线程由调用方interrupt唤醒
	 */
	public void _stop() {
		running = false;
	}
}
