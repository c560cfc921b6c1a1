package com.evvimex.lib.entity;

import java.io.Serializable;

/**
 * Holds one reply to a complaint with its content, creation date, replying user and an int flag
 * for whether the owner replied.
 */
public class ComplainReply implements Serializable {
	public static final String serialName = "ComplainReply";
	private static final long serialVersionUID = -4203170476496779428L;

	/**
	 * Has no initializer, so id is 0 until set.
	 */
	private int id;
	private String CONTENT; //投诉回复
	private long CREATEDATE; //创建日期
	private String ACTION_USER; //回复人
	/**
	 * A plain int rather than a boolean, so callers decide which values mean yes; it starts at 0.
	 */
	private int ISCUSTOMER; //是否业主回复
	
	
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public long getCREATEDATE() {
		return CREATEDATE;
	}
	public void setCREATEDATE(long cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}
	public String getACTION_USER() {
		return ACTION_USER;
	}
	public void setACTION_USER(String aCTION_USER) {
		ACTION_USER = aCTION_USER;
	}
	public int getISCUSTOMER() {
		return ISCUSTOMER;
	}
	public void setISCUSTOMER(int iSCUSTOMER) {
		ISCUSTOMER = iSCUSTOMER;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
