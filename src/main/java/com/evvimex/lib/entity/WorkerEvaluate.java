/*
 * Worker waiting for evaluation, with worker id, project id, name, trade and how many times it was
 * evaluated. Being Serializable lets WorkerEvaluateAdapter put it in an Intent extra.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

/**
 * 待评价的工人 (data.list of /worker/list).
 */
public class WorkerEvaluate implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id = 0; // 工人ID
	private String projectid = "";
	private String workername = "";
	private String typeofwork = "";
	/**
	 * Above 0, the adapter shows the count in green; 0 or less shows the not-evaluated label.
	 */
	private int evalcount = 0; // 已评价次数

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getWorkername() {
		return workername;
	}

	public void setWorkername(String workername) {
		this.workername = workername;
	}

	public String getTypeofwork() {
		return typeofwork;
	}

	public void setTypeofwork(String typeofwork) {
		this.typeofwork = typeofwork;
	}

	public int getEvalcount() {
		return evalcount;
	}

	public void setEvalcount(int evalcount) {
		this.evalcount = evalcount;
	}
}
