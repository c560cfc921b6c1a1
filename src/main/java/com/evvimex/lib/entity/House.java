/*
 * Holds the summary of one client's decoration project: client contact and address, the assigned
 * project manager, designer and supervisor, lock state, schedule dates as longs, and list helpers
 * such as sortLetters, msg and checked. Most data lives in private fields behind getters and
 * setters, but msg and checked are public fields with no accessors, so callers read and write them
 * directly. toString names every field explicitly, so a new field stays out of it unless added
 * there.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class House implements Serializable{

	public static final String serialName = "House";
	/**
	 * A second public label, distinct from serialName.
	 */
	public static final String manageridName = "ManagerId";
	private static final long serialVersionUID = -3855391925368524706L;
	private String billno = ""; // 单据编号
	private int bulidstate = 0; //业主状态
	private String clientAccountId = "";//业主帐号
	private String clientDecordteplace = ""; //装修地点
	private String clientHouresAdd = ""; //业主家庭地址
	private String clientname = ""; //业主姓名
	private String clientphone = ""; //业主手机
	/**
	 * An int code starting at 0, not a boolean.
	 */
	private int confirmPayments = 0; //确定后付款
	/**
	 * Coordinates are kept as one string, so any parsing into numbers is left to callers.
	 */
	private String coordinates = ""; //坐标
	private String createbyname = ""; //业主创建人
	/**
	 * The id is a String here, unlike the int ids of most other entities in this package.
	 */
	private String id = ""; //业主ID
	/**
	 * Lock time and lock type both start at 0 and are set separately; nothing here keeps them
	 * consistent with each other.
	 */
	private long locktime = 0; //锁定时间
	private int locktype = 0; // 锁定状态
	private String projectmanager = ""; //经理姓名
	private String projectmanagerid = ""; //项目经理ID
	private String projectmanagerphone = ""; //项目经理电话
	private String sjbcy = ""; //设计表现员姓名
	private String sjsid = ""; //设计师ID
	private String sjsphone = ""; //设计师电话
	private String supervision = ""; //监理
	private String supervisionid = "";
	private String supervisonphone = "";
	/**
	 * Starts at 1000 instead of 0, so a House that never had setRange called still carries a
	 * non-zero range.
	 */
	private double range = 1000;
	/**
	 * The only String field with no initializer, so it is null until setSortLetters runs, while
	 * the other strings start empty.
	 */
	private String sortLetters; //显示数据拼成的首字母
	/**
	 * These three dates default to 0 and are set separately; the class does not check that either
	 * completion date follows commencement.
	 */
	private long commencementdate = 0;// 开工日期
	private long intendedcompletiondate = 0;// 预计竣工日期
	private long substantialcompletiondate = 0;// 实际竣工时间
	private String easemobGroup = "";
	private int projectcategory = 0; // 项目类别
	/**
	 * Public with no accessor, so callers set it directly; toString still reports it.
	 */
	public int msg=0; // 消息（待办工作等）
	/**
	 * Public boolean with no accessor, false by default; it is included in toString.
	 */
	public boolean checked  = false;

	
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getEasemobGroup() {
		return easemobGroup;
	}

	public void setEasemobGroup(String easemobGroup) {
		this.easemobGroup = easemobGroup;
	}

	public long getCommencementdate() {
		return commencementdate;
	}

	public void setCommencementdate(long commencementdate) {
		this.commencementdate = commencementdate;
	}

	public long getIntendedcompletiondate() {
		return intendedcompletiondate;
	}

	public void setIntendedcompletiondate(long intendedcompletiondate) {
		this.intendedcompletiondate = intendedcompletiondate;
	}

	public long getSubstantialcompletiondate() {
		return substantialcompletiondate;
	}

	public void setSubstantialcompletiondate(long substantialcompletiondate) {
		this.substantialcompletiondate = substantialcompletiondate;
	}

	public double getRange() {
		return range;
	}

	public void setRange(double range) {
		this.range = range;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public int getBulidstate() {
		return bulidstate;
	}

	public void setBulidstate(int bulidstate) {
		this.bulidstate = bulidstate;
	}

	public String getClientAccountId() {
		return clientAccountId;
	}

	public void setClientAccountId(String clientAccountId) {
		this.clientAccountId = clientAccountId;
	}

	public String getClientDecordteplace() {
		return clientDecordteplace;
	}

	public void setClientDecordteplace(String clientDecordteplace) {
		this.clientDecordteplace = clientDecordteplace;
	}

	/**
	 * This pair uses a different spelling from the field but reads and writes clientHouresAdd, the
	 * same field as the pair below, so a value stored through either spelling is returned by both
	 * getters.
	 */
	public String getClientHousesAdd() {
		return clientHouresAdd;
	}
	
	public void setClientHousesAdd(String clientHousesAdd) {
		this.clientHouresAdd = clientHousesAdd;
	}

	/**
	 * Bean-style tools that derive property names from accessors see both clientHousesAdd and
	 * clientHouresAdd as properties holding the same value.
	 */
	public String getClientHouresAdd() {
		return clientHouresAdd;
	}

	public void setClientHouresAdd(String clientHousesAdd) {
		this.clientHouresAdd = clientHousesAdd;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public String getClientphone() {
		return clientphone;
	}

	public void setClientphone(String clientphone) {
		this.clientphone = clientphone;
	}

	public int getConfirmPayments() {
		return confirmPayments;
	}

	public void setConfirmPayments(int confirmPayments) {
		this.confirmPayments = confirmPayments;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getCreatebyname() {
		return createbyname;
	}

	public void setCreatebyname(String createbyname) {
		this.createbyname = createbyname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getLocktime() {
		return locktime;
	}

	public void setLocktime(long locktime) {
		this.locktime = locktime;
	}

	public int getLocktype() {
		return locktype;
	}

	public void setLocktype(int locktype) {
		this.locktype = locktype;
	}

	public String getProjectmanager() {
		return projectmanager;
	}

	public void setProjectmanager(String projectmanager) {
		this.projectmanager = projectmanager;
	}

	public String getProjectmanagerid() {
		return projectmanagerid;
	}

	public void setProjectmanagerid(String projectmanagerid) {
		this.projectmanagerid = projectmanagerid;
	}

	public String getProjectmanagerphone() {
		return projectmanagerphone;
	}

	public void setProjectmanagerphone(String projectmanagerphone) {
		this.projectmanagerphone = projectmanagerphone;
	}

	public String getSjbcy() {
		return sjbcy;
	}

	public void setSjbcy(String sjbcy) {
		this.sjbcy = sjbcy;
	}

	public String getSjsid() {
		return sjsid;
	}

	public void setSjsid(String sjsid) {
		this.sjsid = sjsid;
	}

	public String getSjsphone() {
		return sjsphone;
	}

	public void setSjsphone(String sjsphone) {
		this.sjsphone = sjsphone;
	}

	public String getSupervision() {
		return supervision;
	}

	public void setSupervision(String supervision) {
		this.supervision = supervision;
	}

	public String getSupervisionid() {
		return supervisionid;
	}

	public void setSupervisionid(String supervisionid) {
		this.supervisionid = supervisionid;
	}

	public String getSupervisonphone() {
		return supervisonphone;
	}

	public void setSupervisonphone(String supervisonphone) {
		this.supervisonphone = supervisonphone;
	}

	public int getProjectcategory() {
		return projectcategory;
	}

	public void setProjectcategory(int projectcategory) {
		this.projectcategory = projectcategory;
	}


	@Override
	public String toString() {
		return "House [billno=" + billno + ", bulidstate=" + bulidstate
				+ ", clientAccountId=" + clientAccountId
				+ ", clientDecordteplace=" + clientDecordteplace
				+ ", clientHouresAdd=" + clientHouresAdd + ", clientname="
				+ clientname + ", clientphone=" + clientphone
				+ ", confirmPayments=" + confirmPayments + ", coordinates="
				+ coordinates + ", createbyname=" + createbyname + ", id=" + id
				+ ", locktime=" + locktime + ", locktype=" + locktype
				+ ", projectmanager=" + projectmanager + ", projectmanagerid="
				+ projectmanagerid + ", projectmanagerphone="
				+ projectmanagerphone + ", sjbcy=" + sjbcy + ", sjsid=" + sjsid
				+ ", sjsphone=" + sjsphone + ", supervision=" + supervision
				+ ", supervisionid=" + supervisionid + ", supervisonphone="
				+ supervisonphone + ", range=" + range + ", commencementdate="
				+ commencementdate + ", intendedcompletiondate="
				+ intendedcompletiondate + ", substantialcompletiondate="
				+ substantialcompletiondate + ", easemobGroup=" + easemobGroup
				+ ", projectcategory=" + projectcategory + ", msg=" + msg
				+ ", checked=" + checked + ", sortLetters=" + sortLetters + "]";
	}

}
