/*
 * Builds and sends two login frames over UDP. sendLogin sends protocol 0x0103 with the login type
 * and user name. userLogin takes the user bytes and approve message held by an AnalyzeLoginData,
 * derives an MD5 proof from the password and sends protocol 0x0105 with the type, user and proof.
 * Both frames hold a 2-byte total length, a 2-byte protocol, one type byte, then GBK strings with
 * length prefixes, and sendMsg keeps the last frame built.
 */
package com.valrabex.carmonitor.util;

/**
 * 用户登陆信息
 * 
 */
public class LoginDo {
	public static String error = "";
	UDPClient udp_client = new UDPClient();

	EscapeUtil eUtil = new EscapeUtil();
	MD5 md5 = new MD5();
	public byte[] sendMsg;
	public String protocol_type;
	/**
	 * 发送登录请求
	 */
	public void sendLogin(String login_username, String login_pwd,byte loginType) {
		int pro_type = eUtil.convertHexStringToInt("103");
		byte[] protocol = eUtil.intToBytes2(pro_type);
		
		byte[] user = eUtil.stringToByteLength(login_username);
		// The 5 covers 2 length bytes, 2 protocol bytes and the type byte. User "ab" becomes 02 61
		// 62, which gives the 8-byte frame 00 08 01 03 type 02 61 62.
		byte[] msg=new byte[5+user.length];
		int totalLength = 2;
		for(int i=0;i<protocol.length;i++){
			msg[totalLength] = protocol[i];
			totalLength++;
		}
		msg[totalLength] = loginType;
		totalLength++;
		for(int i=0;i<user.length;i++){
			msg[totalLength] = user[i];
			totalLength++;
		}
		// The length is written last because it counts the whole frame, including the length bytes
		// themselves.
		byte[] sd_length = eUtil.intToBytes2(totalLength);
		for(int i=0;i<sd_length.length;i++){
			msg[i] = sd_length[i];
		}
		
		
		
		sendMsg = eUtil.sendDataEscape(msg);
		udp_client.send(sendMsg);
	}

	public void userLogin(AnalyzeLoginData analyze, String login_user,
			String login_pwd, byte loginType) {
		UDPClient udp_client = new UDPClient();
		AnalyzeLoginData analyzeData = new AnalyzeLoginData();
		byte[] re_user = analyze.getLogin_user();
		byte[] approve_msg = analyze.getApprove_msg();
		// The password string is doubled before hashing, so "abc" becomes "abcabc".
		login_pwd +=login_pwd;
		// Hashes the doubled password, passes it with the user and approve bytes to sendApprove,
		// and hashes that result again to form the proof text.
		String login_password = MD5.convert(login_pwd);
		byte[] proofSource = analyzeData.sendApprove(re_user, approve_msg,
				login_password.getBytes());
		String login_proof = MD5.convert(proofSource);
		
		int pro_type = eUtil.convertHexStringToInt("105");
		byte[] protocol = eUtil.intToBytes2(pro_type);
		
		
		byte[] user = eUtil.stringToByteLength(login_user);
		byte[] proof = eUtil.stringToByteLength(login_proof);
		
		
		// Same header as in sendLogin, plus the proof, which also carries a one-byte length
		// prefix.
		byte[] msg = new byte[5+user.length+proof.length];
		
		int totalLength = 2;
		for(int i=0;i<protocol.length;i++){
			msg[totalLength] = protocol[i];
			totalLength++;
		}
		msg[totalLength] = loginType;
		totalLength++;
		for(int i=0;i<user.length;i++){
			msg[totalLength] = user[i];
			totalLength++;
		}
		for(int i=0;i<proof.length;i++){
			msg[totalLength] = proof[i];
			totalLength++;
		}
		byte[] sd_length = eUtil.intToBytes2(totalLength);
		for(int i=0;i<sd_length.length;i++){
			msg[i] = sd_length[i];
		}
		sendMsg = eUtil.sendDataEscape(msg);
		udp_client.send(sendMsg);
	}
}
