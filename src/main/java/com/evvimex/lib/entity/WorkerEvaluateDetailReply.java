/*
 * Holds one reply to an evaluation as a serializable bean: reply text, creation time, creating
 * user number, the id of the evaluation it answers and the replier's role. Plain accessors cover
 * each field, and toString lists all five values.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class WorkerEvaluateDetailReply implements Serializable {
	public static final long serialVersionUID = -4203170476496779428L;
	public static final String serialName = "WorkerEvaluateDetailReply";
	
	/**
	 * These fields get no initial values, so the strings are null and the numbers 0 until set.
	 */
	private String commenttext;		// varchar(1000)	评价回复内容
	private long createtime; 
	private int createuser;			// int8	创建用户编号
	private String evaluationid;	// varchar(50)	评价编号
	private String role;				// varchar(50)	用户身份  分 业主  工长  材料员等
	
	
	public String getCommenttext() {
		return commenttext;
	}
	public void setCommenttext(String commenttext) {
		this.commenttext = commenttext;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public int getCreateuser() {
		return createuser;
	}
	public void setCreateuser(int createuser) {
		this.createuser = createuser;
	}
	public String getEvaluationid() {
		return evaluationid;
	}
	public void setEvaluationid(String evaluationid) {
		this.evaluationid = evaluationid;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
	/**
	 * Static accessors for the two class constants, so they can be read without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public static String getSerialname() {
		return serialName;
	}
	@Override
	public String toString() {
		// With nothing set this yields WorkerEvaluateDetailReply [commenttext=null, createtime=0,
		// createuser=0, evaluationid=null, role=null].
		return "WorkerEvaluateDetailReply [commenttext=" + commenttext + ", createtime=" + createtime + ", createuser="
				+ createuser + ", evaluationid=" + evaluationid + ", role=" + role + "]";
	}
	
	
}
