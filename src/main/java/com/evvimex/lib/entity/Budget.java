/*
 * Represents one budget line whose sub-lines are further Budget objects in children, forming a
 * tree. Quantities and amounts are kept as strings, so any arithmetic needs parsing by the caller.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Budget implements Serializable {
	public static final String serialName = "Budget"; 
	private static final long serialVersionUID = -4771643397523667102L;
	private String settlementquantities = "";   //定额工程量
	private String settlementgetprice = "";//定额累计金额
	private String workcontent = "";
	/**
	 * Null until set, which marks a leaf; getChildren returns this same list object, so changes
	 * made through it alter this node.
	 */
	private ArrayList<Budget> children = null;
	
	
	public String getSettlementquantities() {
		return settlementquantities;
	}
	public void setSettlementquantities(String settlementquantities) {
		this.settlementquantities = settlementquantities;
	}
	public String getSettlementgetprice() {
		return settlementgetprice;
	}
	public void setSettlementgetprice(String settlementgetprice) {
		this.settlementgetprice = settlementgetprice;
	}
	public String getWorkcontent() {
		return workcontent;
	}
	public void setWorkcontent(String workcontent) {
		this.workcontent = workcontent;
	}
	public ArrayList<Budget> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<Budget> children) {
		this.children = children;
	}
	
	
	
}
