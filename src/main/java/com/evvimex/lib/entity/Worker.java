/*
 * Serializable worker record holding personal details, contact and address text, trade, id card
 * and bank card numbers, a program manager and a hiring time. Every string starts empty and every
 * number at 0, so fields a response leaves out read as empty or zero rather than null.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

/**
 * 工人档案 (data.list of /house/workers).
 */
public class Worker implements Serializable {
	private static final long serialVersionUID = 1L;
	private String workername = "";
	/**
	 * Only 2 is labeled; the default 0 is what an unset record holds.
	 */
	private int sex = 0; // 2:女
	/**
	 * The default 0 lies outside 1-9, so an unset education can be told apart from a real level.
	 */
	private int education = 0; // 学历 1-9
	private String telephone = "";
	private String living = ""; // 现住址
	private String domicileplace = ""; // 籍贯
	private String typeofwork = ""; // 工种
	private String idcardno = "";
	/**
	 * Stored and returned as given; nothing here checks the number.
	 */
	private String bankcardno = "";
	private String programmanager = "";
	/**
	 * A long time value, 0 until set; callers read it with getdatesemployed.
	 */
	private long datesemployed = 0; // 入职时间

	public String getWorkername() {
		return workername;
	}

	public void setWorkername(String workername) {
		this.workername = workername;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLiving() {
		return living;
	}

	public void setLiving(String living) {
		this.living = living;
	}

	public String getDomicileplace() {
		return domicileplace;
	}

	public void setDomicileplace(String domicileplace) {
		this.domicileplace = domicileplace;
	}

	public String getTypeofwork() {
		return typeofwork;
	}

	public void setTypeofwork(String typeofwork) {
		this.typeofwork = typeofwork;
	}

	public String getIdcardno() {
		return idcardno;
	}

	public void setIdcardno(String idcardno) {
		this.idcardno = idcardno;
	}

	public String getBankcardno() {
		return bankcardno;
	}

	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}

	public String getProgrammanager() {
		return programmanager;
	}

	public void setProgrammanager(String programmanager) {
		this.programmanager = programmanager;
	}

	public long getdatesemployed() {
		return datesemployed;
	}

	public void setDatesemployed(long datesemployed) {
		this.datesemployed = datesemployed;
	}
}
