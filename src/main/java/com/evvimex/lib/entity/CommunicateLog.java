/*
 * Holds one communication log entry: who created it, a long creation date, the remark text and the
 * theme panel it belongs to, exposed through getters and setters.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class CommunicateLog implements Serializable {
	public static final String serialName = "CommunicateLog";
	private static final long serialVersionUID = -4203170476496779428L;
	/**
	 * No field here has an initializer, so the strings start null and the numbers 0.
	 */
	private int id;
	private String createbyname;
	private long createdate;
	private String remark;
	private String themepanels;//供应商工长 ,现场文明施工等
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCreatebyname() {
		return createbyname;
	}
	public void setCreatebyname(String createbyname) {
		this.createbyname = createbyname;
	}
	public long getCreatedate() {
		return createdate;
	}
	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getThemepanels() {
		return themepanels;
	}
	public void setThemepanels(String themepanels) {
		this.themepanels = themepanels;
	}
	
	
	@Override
	public String toString() {
		return "CommunicateLog [id=" + id + ", createbyname=" + createbyname
				+ ", createdate=" + createdate + ", remark=" + remark
				+ ", themepanels=" + themepanels + "]";
	}
	
	
	
}
