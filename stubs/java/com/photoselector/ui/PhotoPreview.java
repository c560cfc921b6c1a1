package com.photoselector.ui;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;

/** Part of the small replacement of the photo picker library, which is not available here: one photo, fit to the view. */
public class PhotoPreview extends ImageView {

	public PhotoPreview(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void loadImage(PhotoModel photo) {
		ImageLoader.getInstance().displayImage(uriOf(photo.getOriginalPath()), this);
	}

	/** An http(s) path as it is, a local path as a file uri. */
	static String uriOf(String path) {
		return path == null || path.startsWith("http") ? path : "file://" + path;
	}
}
