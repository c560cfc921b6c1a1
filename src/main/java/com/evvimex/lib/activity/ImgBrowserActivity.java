/*
 * Fills the inherited photos and current index from the intent extras, then updates the counter
 * and binds the pages.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;

import com.photoselector.model.PhotoModel;

import java.util.List;

/**
 * 图片浏览：extras "photos" (ArrayList&lt;PhotoModel&gt;) and optional int "position".
 */
public class ImgBrowserActivity extends ImgBrowserBaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		photos = (List<PhotoModel>) bundle.getSerializable("photos");
		// Without a position extra the browser starts at the first photo.
		current = bundle.getInt("position", 0);
		updatePercent();
		bindData();
	}
}
