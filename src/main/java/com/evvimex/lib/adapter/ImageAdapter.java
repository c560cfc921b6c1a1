package com.evvimex.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.ImgBrowserActivity;
import com.evvimex.lib.entity.ImgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片缩略图，最多显示maxCount张，点击浏览大图
 */
public class ImageAdapter extends ArrayAdapter<ImgInfo> {
	private LayoutInflater mInflater;
	private List<ImgInfo> list;
	private Context mContext;
	/**
	 * Caps only the number of thumbnails drawn: with 5 photos and maxCount 3, three show, but the
	 * browser still gets all five.
	 */
	private int maxCount;

	public ImageAdapter(Context context, int textViewResourceId, int maxCount) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<ImgInfo>();
		this.mContext = context;
		this.maxCount = maxCount;
	}

	/**
	 * Copies the rows, with null leaving the list empty; callers notify the view after calling it.
	 */
	public void setList(ArrayList<ImgInfo> list) {
		// 清空数据
		this.clear();
		this.list.clear();

		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return Math.min(list.size(), maxCount);
	}

	@Override
	public ImgInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 本地照片去掉"local://"，服务器照片加上图片根路径 */
	private String getPath(ImgInfo info) {
		String path = info.getFilepath();
		if (path.indexOf("local://") < 0) {
			return BaseApplication.currentImgRootPath + path;
		}
		return path.replace("local://", "");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.it_image, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.it_img);
		ImgInfo info = list.get(position);
		if (info.getFilepath().indexOf("local://") >= 0) {
			ImageLoader.getInstance().displayImage("file://" + getPath(info), img);
		} else if (BaseApplication.currentImgRootPath != null
				&& !BaseApplication.currentImgRootPath.equals("")) {
			ImageLoader.getInstance().displayImage(getPath(info), img);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from the full list rather than only the shown thumbnails, so the tapped
				// position stays valid in the browser.
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				for (ImgInfo imgInfo : list) {
					photos.add(new PhotoModel(getPath(imgInfo)));
				}
				Bundle data = new Bundle();
				data.putSerializable("photos", photos);
				mContext.startActivity(new Intent(mContext, ImgBrowserActivity.class)
						.putExtras(data).putExtra("position", position));
			}
		});
		return convertView;
	}
}
