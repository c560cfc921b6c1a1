/*
 * A message dialog with one text and an OK button that closes it. The constructors only store the
 * context, text and style type; onCreate then calls init, which inflates the layout, sets the OK
 * button background by type, shows the text, attaches the click handler and sizes the window to
 * 80% of KScreen.screenSize.x.
 */
package com.evvimex.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallebex.utils.KScreen;
import com.evvimex.lib.R;

public class MesDialog extends Dialog {
	private Context context;
	private String title;
	/**
	 * Only 2 changes the look, so the default 1 and every other value give the standard button
	 * background.
	 */
	private int mType = 1;

	public MesDialog(Context context, String title) {
		super(context,R.style.dialog);
		this.context = context;
		this.title = title;
	}
	public MesDialog(Context context, String title,int type) {
		super(context,R.style.dialog);
		this.context = context;
		this.title = title;
		this.mType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.at_mes_dialog_layout, null);
		setContentView(v);
		TextView dialog_mess = (TextView) v
				.findViewById(R.id.at_dialog_context_txt);
		TextView dialog_ok = (TextView) v.findViewById(R.id.at_dialog_ok_txt);
		
		if (mType == 2) {
			// setBackgroundResource can replace the padding with the new drawable's own, so the
			// padding is read before the swap and put back after it.
			int DpaddingBottom = dialog_ok.getPaddingBottom();
			int DpaddingTOP = dialog_ok.getPaddingTop();
			int DpaddingRight = dialog_ok.getPaddingRight();
			int DpaddingLeft = dialog_ok.getPaddingLeft();
			dialog_ok.setBackgroundResource(R.drawable.aa_btn_login_bg2);
			dialog_ok.setPadding(DpaddingLeft, DpaddingTOP, DpaddingRight,
					DpaddingBottom);
		}else{
			int DpaddingBottom = dialog_ok.getPaddingBottom();
			int DpaddingTOP = dialog_ok.getPaddingTop();
			int DpaddingRight = dialog_ok.getPaddingRight();
			int DpaddingLeft = dialog_ok.getPaddingLeft();
			dialog_ok.setBackgroundResource(R.drawable.aa_btn_login_bg);
			dialog_ok.setPadding(DpaddingLeft, DpaddingTOP, DpaddingRight,
					DpaddingBottom);
		}
		
		dialog_mess.setText(title);
		dialog_ok.setOnClickListener(new clickListener());

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For example, x = 1080 gives (int) 864.0 = 864 px wide; the height follows the content.
		lp.width = (int) (KScreen.screenSize.x * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			// The listener is attached only to the OK button, but it checks the id before
			// dismissing.
			if (id == R.id.at_dialog_ok_txt) {
				dismiss();
			}
		}

	}

}
