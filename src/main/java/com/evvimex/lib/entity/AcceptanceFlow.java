/*
 * One acceptance step with its result, the acting user's type, id and name, a remark, a handling
 * time and photos; strings start empty and numbers at 0.
 */
package com.evvimex.lib.entity;

import java.util.ArrayList;

/**
 * 验收流程中的一步 (data.list of /flow/tasks).
 */
public class AcceptanceFlow {
	private long id = 0;
	/**
	 * Reads as false until set.
	 */
	private boolean result = false;
	private String usertype = ""; // work / user / client
	private String userid = "";
	private String username = "";
	private String remark = "";
	private long dealdate = 0;
	/**
	 * Stays null until setImgs or addImg, so getImgs can return null.
	 */
	private ArrayList<ImgInfo> imgs;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getDealdate() {
		return dealdate;
	}

	public void setDealdate(long dealdate) {
		this.dealdate = dealdate;
	}

	public ArrayList<ImgInfo> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<ImgInfo> imgs) {
		this.imgs = imgs;
	}

	/**
	 * Creates the list on first use, so adding works whether or not setImgs ran; after setImgs the
	 * image joins that same list object.
	 */
	public void addImg(ImgInfo img) {
		if (imgs == null) {
			imgs = new ArrayList<ImgInfo>();
		}
		imgs.add(img);
	}

}
