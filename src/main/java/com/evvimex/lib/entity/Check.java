/*
 * Serializable inspection record holding an id, a creation time, a text and its photos.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 巡检记录 (data.list of /house/patrols).
 */
public class Check implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id = 0;
	/**
	 * 0 until set.
	 */
	private long createdate = 0;
	private String content = "";
	/**
	 * Null until setImages, so readers must handle a missing photo list.
	 */
	private ArrayList<ImgInfo> images; // 巡检照片

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<ImgInfo> getImages() {
		return images;
	}

	public void setImages(ArrayList<ImgInfo> images) {
		this.images = images;
	}
}
