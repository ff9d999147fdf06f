/*
 * Sends datagrams to one fixed server address and port, and receives on the same static socket,
 * which send or sendHold creates on first use; receiveData does not create it, so a send must come
 * first. Each send resolves the host again and only logs failures. The constructor sets a
 * StrictMode policy on the constructing thread.
 */
package com.valrabex.carmonitor.util;

import android.annotation.SuppressLint;
import android.os.StrictMode;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP客户端工具类.
 */
public class UDPClient {

	/**
	 * The server host can be overridden with the carmonitor.server system property.
	 */
	private static final String server = System.getProperty("carmonitor.server", "203.0.113.10");

	private static final int SERVER_PORT = 10034;

	/**
	 * Shared by all instances, so replies to datagrams sent through any instance reach receiveData
	 * on any instance.
	 */
	public static DatagramSocket dSocket = null;

	public int out_time = 1000;

	public boolean isBack = true;

	public UDPClient() {
		detectNetwork();
	}

	public byte[] send(byte[] msg) {

		// 得到服务器的IP对象.
		InetAddress local = null;
		try {
			local = InetAddress.getByName(server);
			System.out.println("已找到服务器,连接中...");
		} catch (UnknownHostException e) {
			System.out.println("未找到服务器.");
			e.printStackTrace();
		}
		if (dSocket == null) {
			try {
				dSocket = new DatagramSocket();
				System.out.println("正在连接服务器...");
			} catch (SocketException e) {
				e.printStackTrace();

				System.out.println("服务器连接失败.");
			}
		}

		DatagramPacket dPacket = new DatagramPacket(msg, msg.length, local,
				SERVER_PORT);

		try {
			dSocket.send(dPacket);
			System.out.println("消息发送成功!");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("消息发送失败.");
		}

		// Always null; replies come through receiveData.
		return null;
	}

	
	public byte[] receiveData() {
		byte[] receiveData = new byte[1400];
		DatagramPacket receivePacket = new DatagramPacket(receiveData,
				receiveData.length);
		try {

			// A timeout of 0 blocks until a datagram arrives.
			dSocket.setSoTimeout(0);
			dSocket.receive(receivePacket);
			
			System.out.println("接收数据...");
		} catch (IOException e) {
		}
		
		
		// Returns the full 1400-byte buffer, not trimmed to the packet length; longer datagrams
		// are cut to 1400 bytes, and after an IOException the buffer is all zeros.
		return receivePacket.getData();

	}

	
	public void sendHold(byte[] msg) {

		// 得到服务器的IP对象.
		InetAddress local = null;
		try {
			local = InetAddress.getByName(server);
			System.out.println("已找到服务器,连接中...");
		} catch (UnknownHostException e) {
			System.out.println("未找到服务器.");
			e.printStackTrace();
		}
		if (dSocket == null) {
			try {
				dSocket = new DatagramSocket();
				System.out.println("正在连接服务器...");
			} catch (SocketException e) {
				e.printStackTrace();

				System.out.println("服务器连接失败.");
			}
		}

		DatagramPacket dPacket = new DatagramPacket(msg, msg.length, local,
				SERVER_PORT);

		try {
			dSocket.send(dPacket);
			System.out.println("消息发送成功!");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("消息发送失败.");
		}

	}

	@SuppressLint("NewApi")
	public void detectNetwork() {
		// Replaces this thread's policy, so detected disk and network access is only logged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
	}
}
