/*
 * Mutable record of one system message: a database id, a read flag, the owning user, and the type,
 * time and content strings. MyMapApplication passes it to the database helper, and
 * SysMessageAdapter displays the last three strings.
 */
package com.valrabex.carmonitor.util;

/**
 * 系统推送消息的Vo(协议20e，存于SQLite)
 */
public class SystemMessageVo {
	/**
	 * The database id stays 0 until it is set from a stored row.
	 */
	private int id;// 数据库id
	private int is_read;// 是否已读
	/**
	 * This field links a message to the account it belongs to.
	 */
	private String user_name;// 所属用户
	private String message_type;// 消息类型
	private String message_time;// 消息时间
	private String message_content;// 消息内容

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getMessage_time() {
		return message_time;
	}

	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}
}
