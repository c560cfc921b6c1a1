/*
 * Serializable acceptance item with a name, a content text and a selection flag; strings start
 * empty rather than null.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

/**
 * 验收项定义 (define of Acceptance); selected is local only.
 */
public class AcceptanceDefine implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = "";
	private String content = "";
	/**
	 * Starts false; only setSelected changes it.
	 */
	private boolean selected = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
