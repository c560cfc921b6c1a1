package com.photoselector.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small replacement of the photo picker library, which is not available here: square
 * cells three to the screen width; with the camera cell it is position 0 and photo i is at i+1.
 */
public class PhotoSelectorAdapter extends BaseAdapter {
	private final Context context;
	private final boolean showCamera;
	private final int itemWidth;
	private final PhotoItem.onItemClickListener listener;
	private ArrayList<PhotoModel> models;

	public PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models, int screenWidth, PhotoItem.onItemClickListener listener) {
		this(true, context, models, screenWidth, listener);
	}

	public PhotoSelectorAdapter(boolean showCamera, Context context, ArrayList<PhotoModel> models, int screenWidth,
			PhotoItem.onItemClickListener listener) {
		this.showCamera = showCamera;
		this.context = context;
		this.models = models == null ? new ArrayList<PhotoModel>() : models;
		this.itemWidth = screenWidth / 3;
		this.listener = listener;
	}

	public void update(List<PhotoModel> models) {
		this.models = models == null ? new ArrayList<PhotoModel>() : new ArrayList<PhotoModel>(models);
		notifyDataSetChanged();
	}

	private int offset() {
		return showCamera ? 1 : 0;
	}

	@Override
	public int getCount() {
		return models.size() + offset();
	}

	@Override
	public PhotoModel getItem(int position) {
		return position < offset() ? null : models.get(position - offset());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < offset() ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position < offset()) {
			if (convertView == null) {
				TextView camera = new TextView(context);
				camera.setText("拍照");
				camera.setGravity(Gravity.CENTER);
				camera.setBackgroundColor(Color.LTGRAY);
				camera.setTextColor(Color.DKGRAY);
				camera.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
				camera.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemClick(null, 0);
					}
				});
				convertView = camera;
			}
			return convertView;
		}
		PhotoItem item = (PhotoItem) convertView;
		if (item == null) {
			item = new PhotoItem(context, listener);
			item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		}
		item.bind(getItem(position), position);
		return item;
	}
}
