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
			if (task != null) {
				task.run();
			}
			if (!running) {
				break;
			}
			try {
				Thread.sleep(period > 0 ? period : 1);
			} catch (InterruptedException e) {
				// _stop()后interrupt会唤醒休眠，检查running后退出
				if (!running) {
					break;
				}
			}
		}
	}

	/**
	 * 停止循环：正在执行的任务执行完后退出；若在休眠中，从其他线程调用时立即唤醒退出
	 */
	public void _stop() {
		running = false;
		if (Thread.currentThread() != this) {
			interrupt();
		}
	}
}
