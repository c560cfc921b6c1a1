/*
 * Holds an evaluation: a source value, three item values, a text and a creation time, with numbers
 * starting at 0 and the text empty. It is not Serializable or Parcelable, so it cannot be put in
 * an Intent extra the way the Serializable entities are.
 */
package com.evvimex.lib.entity;

/**
 * 业主评价 (data.object of /account/evaluate/info).
 */
public class Grade {
	private int source = 0;
	private int item1 = 0;
	private int item2 = 0;
	private int item3 = 0;
	private String content = "";
	private long createdate = 0;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getItem1() {
		return item1;
	}

	public void setItem1(int item1) {
		this.item1 = item1;
	}

	public int getItem2() {
		return item2;
	}

	public void setItem2(int item2) {
		this.item2 = item2;
	}

	public int getItem3() {
		return item3;
	}

	public void setItem3(int item3) {
		this.item3 = item3;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}
}
