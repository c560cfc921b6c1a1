/*
 * Holds one acceptance check record and nests child records of the same type through childrens, so
 * callers can build a tree of checks. The three role status fields are independent ints, so any
 * mix of codes can sit in one record. Nothing here orders, validates or combines them.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;
import java.util.List;

public class Acceptance implements Serializable {
	/**
	 * Public label equal to the simple class name, readable by callers without an instance.
	 */
	public static final String serialName = "Acceptance"; 
	private static final long serialVersionUID = -4203170476496779428L;
	private String taskid = "";//验收任务id
	private String formid = ""; //表单ID
	private int projectcheckstatus = 0; // 项目经理验收状态  0:未操作  1:驳回  2:不合格  3:合格
    private int supervisorcheckstatus = 0; //监理验收状态  0:未操作  1:驳回  2:不合格  3:合格 
    private int clientcheckstatus = 0;//业主验收状态  0:未操作  1:驳回  2:不合格  3:合格
	/**
	 * Has no initializer, so isUse starts at 0 like the other int fields.
	 */
	private int isUse;
	private String flowid = "";
	/**
	 * Null until set; because the class is Serializable, a non-null define must itself be
	 * serializable or writing the record fails with NotSerializableException.
	 */
	private AcceptanceDefine define;
	/**
	 * Null until set, not an empty list, so code walking the tree must treat null as a leaf.
	 */
	private List<Acceptance> childrens;
	private long id = 0;
	private int onlyWorkcheck = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public AcceptanceDefine getDefine() {
		return define;
	}

	public void setDefine(AcceptanceDefine define) {
		this.define = define;
	}

	public List<Acceptance> getChildrens() {
		return childrens;
	}

	public void setChildrens(List<Acceptance> childrens) {
		this.childrens = childrens;
	}


	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getFlowid() {
		return flowid;
	}

	public void setFlowid(String flowid) {
		this.flowid = flowid;
	}

	public int getProjectcheckstatus() {
		return projectcheckstatus;
	}

	public void setProjectcheckstatus(int projectcheckstatus) {
		this.projectcheckstatus = projectcheckstatus;
	}

	public int getSupervisorcheckstatus() {
		return supervisorcheckstatus;
	}

	public void setSupervisorcheckstatus(int supervisorcheckstatus) {
		this.supervisorcheckstatus = supervisorcheckstatus;
	}

	public int getClientcheckstatus() {
		return clientcheckstatus;
	}

	public void setClientcheckstatus(int clientcheckstatus) {
		this.clientcheckstatus = clientcheckstatus;
	}

	public int getOnlyWorkcheck() {
		return onlyWorkcheck;
	}

	public void setOnlyWorkcheck(int onlyWorkcheck) {
		this.onlyWorkcheck = onlyWorkcheck;
	}
}
