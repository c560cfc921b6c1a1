package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Stand-in for the IM demo's user utilities, which are not available here: shows an avatar from the app's image root. */
public class UserUtils {
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_listhead_mid).showImageForEmptyUri(R.drawable.icon_listhead_mid)
			.showImageOnFail(R.drawable.icon_listhead_mid).cacheInMemory(true).cacheOnDisk(true).build();

	public static void setAvatar(Context context, String headimg, ImageView imageView) {
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(headimg) ? null : BaseApplication.currentImgRootPath + headimg, imageView, options);
	}
}
