/*
 * Shows texts fixed at construction, applies them once in onCreate, and forwards clicks to an
 * optional listener. Neither control dismisses the dialog, so the listener must call dismiss()
 * itself; with no listener, clicks do nothing and the dialog stays open. The window is sized in
 * onCreate to 80 percent of the screen width.
 */
package com.evvimex.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.tallebex.utils.KScreen;

/**
 * Dialog with a message, a confirm and a cancel control. The cancel control is hidden when its
 * text is empty. The listener is read when a control is clicked, so it may be set after show().
 */
public class ConfirmDialog extends Dialog {
	private String content;
	private String confirmText;
	private String cancelText;
	private ClickListenerInterface clickListenerInterface;

	/**
	 * doConfirm runs on a click on the confirm text and doCancel on the cancel text; Back or an
	 * outside touch calls neither.
	 */
	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public ConfirmDialog(Context context, String content, String confirmText, String cancelText) {
		super(context, R.style.dialog);
		this.content = content;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_confirm_dialog_layout);
		TextView contentTxt = (TextView) findViewById(R.id.at_confirm_dialog_content_txt);
		TextView okTxt = (TextView) findViewById(R.id.at_confirm_dialog_ok_txt);
		TextView cancelTxt = (TextView) findViewById(R.id.at_confirm_dialog_cancel_txt);
		contentTxt.setText(content);
		okTxt.setText(confirmText);
		cancelTxt.setText(cancelText);
		// Empty or null cancelText hides the control, leaving only confirm.
		if (TextUtils.isEmpty(cancelText)) {
			cancelTxt.setVisibility(View.GONE);
		}
		okTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				}
			}
		});
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				}
			}
		});

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is cast down from 0.8 of KScreen.screenSize.x, so 1080 gives 864 px; the
		// changed attributes take effect only through setAttributes.
		lp.width = (int) (KScreen.screenSize.x * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
