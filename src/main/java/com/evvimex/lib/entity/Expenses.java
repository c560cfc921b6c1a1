/*
 * Holds one receivables row: an area name, a bill date as a long, and received and outstanding
 * amounts kept as strings, with sub-rows of the same type in childs.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;
import java.util.List;

public class Expenses implements Serializable {
	public static final String serialName = "Expenses"; 
	private static final long serialVersionUID = 6253630880526157626L;
	/**
	 * No initializer, so billdate is 0 until set, while the string fields start empty.
	 */
	private long billdate; // 时间
	private String amountreceived = ""; // 已收款
	private String outstandingamount = ""; // 未收款
	private String areaname = ""; // 区域名称
	/**
	 * Null until set rather than empty; getChilds hands back this same list, so edits through it
	 * change this row.
	 */
	private List<Expenses> childs = null;

	public long getBilldate() {
		return billdate;
	}

	public void setBilldate(long billdate) {
		this.billdate = billdate;
	}

	public String getAmountreceived() {
		return amountreceived;
	}

	public void setAmountreceived(String amountreceived) {
		this.amountreceived = amountreceived;
	}

	public String getOutstandingamount() {
		return outstandingamount;
	}

	public void setOutstandingamount(String outstandingamount) {
		this.outstandingamount = outstandingamount;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public List<Expenses> getChilds() {
		return childs;
	}

	public void setChilds(List<Expenses> childs) {
		this.childs = childs;
	}

}
