/*
 * A LinearLayout that its constructor fixes to vertical orientation, holding a pull flag that
 * starts true and is changed through setIsPull.
 */
package com.evvimex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 列表容器，可设置是否允许下拉
 */
public class PullToRefreshView extends LinearLayout {
	private boolean isPull = true;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setIsPull(boolean isPull) {
		this.isPull = isPull;
	}
}
