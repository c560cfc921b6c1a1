package com.evvimex.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.evvimex.lib.R;

/**
 * "加载中" dialog; Back cancels it, which reaches the caller's OnCancelListener.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_progress_dialog_layout);
	}
}
