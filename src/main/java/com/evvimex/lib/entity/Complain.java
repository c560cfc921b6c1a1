/*
 * Holds one complaint: its id, the client name, the content, a flow id, the creation time and the
 * current node number.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class Complain implements Serializable {
	public static final String serialName = "Complain";
	private static final long serialVersionUID = -4203170476496779428L;

	/**
	 * Has no initializer, so id stays 0 until setId is called.
	 */
	private int id;
	/**
	 * With upper-case field names, each setter's parameter differs only by case, which is why the
	 * setters assign without this.
	 */
	private String CLIENTNAME; //客户姓名
	private String CONTENT; //投诉内容
	private String FID; //流程ID
	private long CREATEDATE; //创建时间
	private int STATE; //当前节点
	
	public String getCLIENTNAME() {
		return CLIENTNAME;
	}
	public void setCLIENTNAME(String cLIENTNAME) {
		CLIENTNAME = cLIENTNAME;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getFID() {
		return FID;
	}
	public void setFID(String fID) {
		FID = fID;
	}
	public long getCREATEDATE() {
		return CREATEDATE;
	}
	public void setCREATEDATE(long cREATEDATE) {
		CREATEDATE = cREATEDATE;
	}
	public int getSTATE() {
		return STATE;
	}
	public void setSTATE(int sTATE) {
		STATE = sTATE;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
