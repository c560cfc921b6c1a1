/*
 * Draws photo albums as rows with a cover, name, photo count and a tick on the selected album. The
 * row list is the one handed in by the caller, and update refills it in place.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.AlbumModel;
import com.evvimex.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：封面、名称、照片数，当前相册打勾
 */
public class AlbumAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so update also changes the caller's list; passing that same list to
	 * update empties it, because it is cleared before the copy.
	 */
	private ArrayList<AlbumModel> models;

	public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
		this.mInflater = LayoutInflater.from(context);
		this.models = models;
	}

	public void update(List<AlbumModel> models) {
		this.models.clear();
		if (models != null) {
			this.models.addAll(models);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public AlbumModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.it_album, parent, false);
		}
		AlbumModel model = models.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.it_img);
		((TextView) convertView.findViewById(R.id.it_name)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.it_count)).setText(model.getCount() + "张");
		// INVISIBLE rather than GONE keeps the tick's space, so checked and unchecked rows line
		// up.
		convertView.findViewById(R.id.it_check).setVisibility(model.isCheck() ? View.VISIBLE : View.INVISIBLE);
		if (model.getRecent() != null) {
			ImageLoader.getInstance().displayImage("file://" + model.getRecent(), img);
		} else {
			// Clearing matters for recycled rows, which would otherwise keep another album's
			// cover.
			img.setImageDrawable(null);
		}
		return convertView;
	}
}
