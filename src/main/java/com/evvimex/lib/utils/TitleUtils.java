/*
 * Static helpers that find the title bar views by fixed ids in an Activity or View and set their
 * text, back button, right icon or text, and background. Each call looks its views up again and
 * stores them in static fields shared by every caller, so those fields hold whatever the last call
 * found. setBackgroundStyle uses searchimg without looking it up, so a call that sets it, such as
 * IniTitle, must come first. isDoubleTouch is a separate repeat-tap timer on a static timestamp.
 */
package com.evvimex.lib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvimex.lib.R;

public class TitleUtils {
	/**
	 * Each method overwrites the fields it looks up, so they point at the views of the most
	 * recently set-up screen.
	 */
	static TextView titletxt;
	static ImageView backimg;
	static ImageView searchimg;
	static ImageView titleImg;
	static TextView right;
	static LinearLayout titleLayout;

	@TargetApi(16)
	public static void setBackgroundStyle(Activity content, int type) {
		titleLayout = (LinearLayout) content
				.findViewById(R.id.az_title_include_frame);
		// Type 2 chooses the second icon and bar drawables; any other value chooses the default
		// pair.
		if (type == 2) {
			searchimg.setBackgroundResource(R.drawable.aa_btn_title_user2);
			titleLayout.setBackgroundResource(R.drawable.navigation_bar2);
		} else {
			searchimg.setBackgroundResource(R.drawable.aa_btn_title_user);
			titleLayout.setBackgroundResource(R.drawable.navigation_bar);
		}
	}

	// 初始化Title
	public static void IniTitle(View v, String title,
			View.OnClickListener listener) {
		titleLayout = (LinearLayout) v.findViewById(R.id.az_title_include_frame);
		backimg = (ImageView) v.findViewById(R.id.az_title_include_back_img);
		titletxt = (TextView) v.findViewById(R.id.az_title_include_txt);
		titletxt.setText(title);
		searchimg = (ImageView) v
				.findViewById(R.id.az_title_include_search_img);
		// A null listener leaves whatever click handler the icon already has.
		if (listener != null) {
			searchimg.setOnClickListener(listener);
		}
	}
	public static void IniTitle(View v, String title,
			View.OnClickListener listener,int type) {
		titleLayout = (LinearLayout) v.findViewById(R.id.az_title_include_frame);
		backimg = (ImageView) v.findViewById(R.id.az_title_include_back_img);
		titletxt = (TextView) v.findViewById(R.id.az_title_include_txt);
		titletxt.setText(title);
		searchimg = (ImageView) v
				.findViewById(R.id.az_title_include_search_img);
		// There is no else branch here, so other types keep the backgrounds from the layout.
		if (type == 2) {
			searchimg.setBackgroundResource(R.drawable.aa_btn_title_user2);
			titleLayout.setBackgroundResource(R.drawable.navigation_bar2);
		}
		if (listener != null) {
			searchimg.setOnClickListener(listener);
		}
	}

	public static void IniTitle(final Activity content, String title,
			View.OnClickListener listener) {
		titleLayout = (LinearLayout) content.findViewById(R.id.az_title_include_frame);
		backimg = (ImageView) content
				.findViewById(R.id.az_title_include_back_img);
		titletxt = (TextView) content.findViewById(R.id.az_title_include_txt);
		titletxt.setText(title);
		searchimg = (ImageView) content
				.findViewById(R.id.az_title_include_search_img);
		if (listener != null) {
			searchimg.setOnClickListener(listener);
		}
		// The back image closes the activity that was passed in.
		backimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content.finish();

			}
		});
	}

	// 初始化Title
	public static void IniTitle(final Activity content, String title) {
		// This variant does not look up titleLayout, so that field keeps its previous value, and
		// it forces the right icon visible.
		backimg = (ImageView) content
				.findViewById(R.id.az_title_include_back_img);
		titletxt = (TextView) content.findViewById(R.id.az_title_include_txt);
		titletxt.setText(title);
		searchimg = (ImageView) content
				.findViewById(R.id.az_title_include_search_img);
		searchimg.setVisibility(View.VISIBLE);
		backimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content.finish();

			}
		});
	}

	public static void setTitle(Activity content, String title) {
		titletxt = (TextView) content.findViewById(R.id.az_title_include_txt);
		titletxt.setText(title);
	}

	// 设置返回键是否可见
	public static void setBackImgVisible(View v, boolean visible) {
		backimg = (ImageView) v.findViewById(R.id.az_title_include_back_img);
		if (visible) {
			backimg.setVisibility(View.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, also frees the space, so the title can shift.
			backimg.setVisibility(View.GONE);
		}
	}

	public static void setBackImgVisible(Activity v, boolean visible) {
		backimg = (ImageView) v.findViewById(R.id.az_title_include_back_img);
		if (visible) {
			backimg.setVisibility(View.VISIBLE);
		} else {
			backimg.setVisibility(View.GONE);
		}
	}

	// 设置添加键是否可见
	public static void setSearchImgVisible(View v, boolean visible) {
		searchimg = (ImageView) v.findViewById(R.id.az_title_include_search_img);
		if (visible) {
			searchimg.setVisibility(View.VISIBLE);
		} else {
			searchimg.setVisibility(View.GONE);
		}
	}

	public static void setSearchImgVisible(Activity v, boolean visible) {
		searchimg = (ImageView) v
				.findViewById(R.id.az_title_include_search_img);
		if (visible) {
			searchimg.setVisibility(View.VISIBLE);
		} else {
			searchimg.setVisibility(View.GONE);
		}
	}

	// 设置显示右上文字
	public static TextView setRightShow(Activity v, String title,
			View.OnClickListener listener) {
		searchimg = (ImageView) v
				.findViewById(R.id.az_title_include_search_img);
		// The icon is hidden so the text takes its place; the TextView is returned so callers can
		// change it further.
		searchimg.setVisibility(View.GONE);
		right = (TextView) v.findViewById(R.id.az_title_include_right);
		right.setText(title);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
		return right;
	}

	public static void setBack(Activity v, View.OnClickListener listener) {
		// A local variable is used here, so the static backimg field is not changed.
		ImageView back = (ImageView) v
				.findViewById(R.id.az_title_include_back_img);
		back.setOnClickListener(listener);
	}

	/**
	 * Time in milliseconds of the previous isDoubleTouch call; starting at 0 makes the first call
	 * return false.
	 */
	private static long firsttime = 0;

	public static boolean isDoubleTouch() {
		boolean flag;
		long secondtime = System.currentTimeMillis();
		// A call within 500 ms of the previous one returns true: calls at 1000 and 1300 give false
		// then true, and 1900 gives false. Exactly 500 ms counts as a double touch. The time is
		// stored either way, so taps every 400 ms keep returning true.
		if (secondtime - firsttime > 500) {
			firsttime = System.currentTimeMillis();
			flag =false;
		} else {
			firsttime = System.currentTimeMillis();
			flag = true;
		}
		return flag;
	}

}
