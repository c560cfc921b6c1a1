package com.photoselector.model;

/** Part of the small replacement of the photo picker library, which is not available here: one album (name, photo count, newest photo's path). */
public class AlbumModel {
	private final String name;
	private final int count;
	private final String recent;
	private boolean isCheck;

	public AlbumModel(String name, int count, String recent) {
		this.name = name;
		this.count = count;
		this.recent = recent;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getRecent() {
		return recent;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
