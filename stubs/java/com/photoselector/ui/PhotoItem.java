package com.photoselector.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;

/** Part of the small replacement of the photo picker library, which is not available here: a grid cell with a check mark. */
public class PhotoItem extends FrameLayout implements View.OnClickListener {
	public interface onItemClickListener {
		void onItemClick(PhotoItem v, int position);
	}

	private final ImageView image;
	private final CheckBox check;
	private final onItemClickListener listener;
	private PhotoModel photo;
	private int position;

	public PhotoItem(Context context, onItemClickListener listener) {
		super(context);
		this.listener = listener;
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		check = new CheckBox(context);
		check.setClickable(false);
		check.setFocusable(false);
		addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setOnClickListener(this);
	}

	void bind(PhotoModel photo, int position) {
		this.photo = photo;
		this.position = position;
		check.setChecked(photo.isChecked());
		ImageLoader.getInstance().displayImage(PhotoPreview.uriOf(photo.getOriginalPath()), image);
	}

	public PhotoModel getPhotoModel() {
		return photo;
	}

	public boolean isChecked() {
		return photo.isChecked();
	}

	public void setChecked(boolean checked) {
		photo.setChecked(checked);
		check.setChecked(checked);
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onItemClick(this, position);
	}
}
