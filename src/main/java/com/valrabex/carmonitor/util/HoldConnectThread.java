/*
 * A background thread sends a fixed frame every 15 seconds until runwhile is cleared. The frame is
 * the length 00 04 plus protocol bytes 01 07 (parsed from hex "107"), wrapped by
 * EscapeUtil.sendDataEscape and passed to UDPClient.sendHold.
 */
package com.valrabex.carmonitor.util;

/**
 * 保持连接线程
 * 
 */
public class HoldConnectThread implements Runnable {

	private static Thread rthread = null;
	public static volatile boolean runwhile = true;
	UDPClient udp_client = new UDPClient();
	@Override
	public void run() {
		// The loop ends when runwhile is false or when startThread has replaced rthread, so an
		// older thread exits at its next check.
		while(Thread.currentThread() == rthread && runwhile){	
			EscapeUtil eUtil = new EscapeUtil();
			int pro_type = eUtil.convertHexStringToInt("107");
			byte[] protocol = eUtil.intToBytes2(pro_type);
			
			byte[] msg=new byte[4];
			
			int totalLength = 2;
			for(int i=0;i<protocol.length;i++){  
				msg[totalLength] = protocol[i];
				totalLength++;
			}
			byte[] sd_length = eUtil.intToBytes2(totalLength);
			for(int i=0;i<sd_length.length;i++){
				msg[i] = sd_length[i];
			}
			byte[] sendMsg = eUtil.sendDataEscape(msg);
			
			udp_client.out_time = 120000;
			udp_client.sendHold(sendMsg);	
			try {
				Thread.sleep(15000);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}
	}
	public void startThread() {
		// Starts a thread only if none exists or the last one was told to stop; a call while one
		// is running does nothing.
		if (rthread == null || !runwhile) {// 退出登录后再次登录时重新开始
			runwhile = true;
			rthread = new Thread(this);
			rthread.start();
		}
	}
}
