/*
 * Chat record holding sender id and name, message text and a timestamp; the strings start empty.
 */
package com.evvimex.lib.entity;

/**
 * One chat record (data.list of /im/records).
 */
public class IMMsg {
	private String from = ""; // 发送者环信ID
	private String nickname = ""; // 发送者名称
	private String msg = ""; // 消息内容
	/**
	 * 0 until set, so an unset record carries no time.
	 */
	private long timestamp = 0;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
