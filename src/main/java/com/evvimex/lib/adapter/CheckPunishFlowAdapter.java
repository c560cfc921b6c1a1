/*
 * Binds CheckPunishFlowInfo records into list rows. Each row shows a user, a role, a yyyy/MM/dd
 * date, a status icon, and either a description or up to four thumbnails. setList fills the
 * private list that getCount, getItem and getView read. getView inflates a row once, caches its
 * views in a ViewHolderCategory, and then calls setImgs. setImgs fills the thumbnail slots through
 * showImg, which loads each image with the shared ImageLoader and attaches an ImgClick. ImgClick
 * turns the row's whole image list into PhotoModel paths and opens ImgBrowserActivity at the
 * tapped index.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.ImgBrowserActivity;
import com.evvimex.lib.entity.CheckPunishFlowInfo;
import com.evvimex.lib.entity.ImgInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 整改记录列表
 */
@SuppressLint("SimpleDateFormat")
public class CheckPunishFlowAdapter extends ArrayAdapter<CheckPunishFlowInfo> {
	/**
	 * Backing data for every row. The overrides below read only this list and never the
	 * ArrayAdapter's own storage.
	 */
	private List<CheckPunishFlowInfo> list;
	private LayoutInflater mInflater;

	private Context mContext;
	/**
	 * Formats createtime as yyyy/MM/dd. One instance is shared by all rows and is used only from
	 * getView.
	 */
	private SimpleDateFormat simpleDateFormat;

	public CheckPunishFlowAdapter(Context context, int resource) {
		super(context, resource);
		mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<>();
		this.mContext = context;
		simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	}

	/**
	 * Replaces the rows with newList's elements, and a null newList leaves an empty list.
	 * this.clear() empties the base adapter's storage, which getCount and getItem do not read.
	 */
	public void setList(ArrayList<CheckPunishFlowInfo> newList) {
		this.clear();
		this.list.clear();
		if (newList != null) {
			this.list.addAll(newList);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CheckPunishFlowInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so the same id can point at a different record after
		// setList.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建一个ViewHolder对象
		ViewHolderCategory holder;
		// 我们需要确保convertview是否为空，不为空么直接用，为空的时候才需要去初始化他
		if (convertView == null) {
			// 初始化holder
			holder = new ViewHolderCategory();
			// Inflating against parent with attachToRoot false applies the row's layout params but
			// leaves attaching the row to the list view.
			convertView = mInflater.inflate(
					R.layout.ai_checkpunish_detail_item, parent, false);
			holder.tvUser = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tvRoles = (TextView) convertView.findViewById(R.id.tv_roles);
			holder.tvTime1 = (TextView) convertView.findViewById(R.id.tv_time1);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
			holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
			holder.ivStatusImg = (ImageView) convertView.findViewById(R.id.iv_status_img);
			holder.img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.iv_img4);
			holder.flTxt = (FrameLayout) convertView.findViewById(R.id.fl_txt);
			holder.tvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
			

			// 将视图各个成员变量与它关联起来
			convertView.setTag(holder);
		} else {
			// 因为我们有convertView不为空这个基础来判断，才确保getTag是ViewHolder实例
			holder = (ViewHolderCategory) convertView.getTag();
		}
		// 因为ListView的convertView的复用机制，所以我们需要每次都更新这个Convertview，也就是塞入最新的数据内容
		CheckPunishFlowInfo info = list.get(position);
		holder.tvUser.setText(info.username);
		holder.tvRoles.setText(info.roleDesc);
		// createtime is passed to format as epoch milliseconds. Zero or negative gives blank text,
		// which also clears a date left on a recycled row.
		if(info.createtime >0){
			holder.tvTime1.setText(simpleDateFormat.format(info.createtime));
		}else{
			holder.tvTime1.setText("");
		}
		
		// Status 1 uses the qualified icon, -1 the unqualified icon and 2 the wait icon. Every
		// other value, including 0, gets the refuse icon.
		if(info.status == 1){
			holder.ivStatusImg.setImageResource(R.drawable.icon_list_qualified);
		}else if(info.status == -1){
			holder.ivStatusImg.setImageResource(R.drawable.icon_list_unqualified);
		}else if(info.status == 2){
			holder.ivStatusImg.setImageResource(R.drawable.icon_wait_top);
		}else{
			holder.ivStatusImg.setImageResource(R.drawable.icon_refuse_top);
		}
		
		
		
		// Reset the overlay background and alpha on every bind, because a recycled row may still
		// carry the dimmed dark overlay set below for more than four images.
		holder.flTxt.setBackgroundColor(Color.parseColor("#f5f5f5"));
		holder.flTxt.setAlpha(1f);
		
		
			
			
		// With images, the picture row replaces the description. Without images, the description
		// replaces the picture row.
		if (info.imgs != null && info.imgs.size() != 0) {
			holder.llImg.setVisibility(View.VISIBLE);
			holder.tvDes.setVisibility(View.GONE);
			setImgs(info.imgs, holder);
			
			// Only four slots exist, so five or more images show the total count on the dimmed
			// overlay frame. For example, 6 images fill slots 1 to 4 and display the text 6.
			if(info.imgs.size() >4){
				holder.tvImgCount.setVisibility(View.VISIBLE);
				holder.tvImgCount.setText(info.imgs.size()+"");
				holder.flTxt.setBackgroundColor(Color.parseColor("#b3000000"));
				holder.flTxt.setAlpha(0.6f);
				
			}else{
				// Hiding the count here matters because a recycled row may still show the count
				// from an earlier item with more images.
				holder.tvImgCount.setVisibility(View.GONE);
			}
		} else {
			holder.llImg.setVisibility(View.GONE);
			holder.tvDes.setText(info.description);
			holder.tvDes.setVisibility(View.VISIBLE);
		}
		
		// This runs after the image branch. Status 0 always shows the description and hides the
		// pictures; any other status shows the picture row when there are images.
		switch (info.status) {
		case 0:
			holder.llImg.setVisibility(View.GONE);
			holder.tvDes.setText(info.description);
			holder.tvDes.setVisibility(View.VISIBLE);
			break;
		default:
			if (info.imgs != null && info.imgs.size() != 0) {
				holder.llImg.setVisibility(View.VISIBLE);
				holder.tvDes.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}
	
	
	/**
	 * Holds the row's full image list and the tapped index, so the browser opens on the image that
	 * was clicked rather than on the first one.
	 */
	private class ImgClick implements View.OnClickListener {
		int position;
		ArrayList<ImgInfo> imgList;
		ImgClick(ArrayList<ImgInfo> imgList, int position) {
			this.position = position;
			this.imgList = imgList;
		}

		@Override
		public void onClick(View v) {
			ArrayList<PhotoModel> items = new ArrayList<PhotoModel>();
			for (ImgInfo imgInfo : imgList) {
				String path = imgInfo.getFilepath();
				if(path.indexOf("local://")<0){
					path = BaseApplication.currentImgRootPath + path;
				}else{
					path = path.replace("local://", "");
				}
				PhotoModel photoModel = new PhotoModel(path);
				items.add(photoModel);
			}
			// Passes the PhotoModel list under the key photos and the start index under the key
			// position.
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", items);
			mContext.startActivity(new Intent(mContext,
					ImgBrowserActivity.class).putExtras(bundle).putExtra(
					"position", position));
		}

	}
	
	/**
	 * Loads imgs[position] into img only while currentImgRootPath is non-null and non-empty. The
	 * click listener is attached either way, so a tap still opens the browser.
	 */
	private void showImg(ArrayList<ImgInfo> imgs, int position, ImageView img) {
		ImgInfo imgInfo = imgs.get(position);
		// 加载图片
		if (!(BaseApplication.currentImgRootPath == null || BaseApplication.currentImgRootPath.equals(""))) {
			// 本地照片去掉"local://"按文件加载，服务器照片加上图片根路径
			ImageLoader.getInstance().displayImage(imgInfo.getFilepath().indexOf("local://") < 0 ? BaseApplication.currentImgRootPath + imgInfo.getFilepath()
					: imgInfo.getFilepath().replace("local://", "file://"), img, null, null, null);
		}
		img.setOnClickListener(new ImgClick(imgs, position));
	}
	
	/**
	 * Fills up to four slots in order. Slots beyond the image count become INVISIBLE rather than
	 * GONE, so they keep their space. For example, 2 images load img1 and img2 and leave img3 and
	 * img4 invisible. Images after the fourth are not loaded.
	 */
	private void setImgs(final ArrayList<ImgInfo> imgs, ViewHolderCategory holder) {
		if (imgs != null && imgs.size() != 0) {
			// 设置第一张图片信息
			holder.img1.setVisibility(View.VISIBLE);
			showImg(imgs, 0, holder.img1);

			if (imgs.size() > 1) {
				holder.img2.setVisibility(View.VISIBLE);
				showImg(imgs, 1, holder.img2);
			} else {
				holder.img2.setVisibility(View.INVISIBLE);
			}
			if (imgs.size() > 2) {
				holder.img3.setVisibility(View.VISIBLE);
				showImg(imgs, 2, holder.img3);
			} else {
				holder.img3.setVisibility(View.INVISIBLE);
			}
			if (imgs.size() > 3) {
				holder.img4.setVisibility(View.VISIBLE);
				// Each time the fourth slot is shown it gets fresh params: full width,
				// wrap-content height and zero margins.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, 0);
				holder.img4.setLayoutParams(lp);
				showImg(imgs, 3, holder.img4);
			} else {
				holder.img4.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Per-row cache of child views, stored as the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	private final class ViewHolderCategory {
		public TextView tvUser;
		public TextView tvRoles;
		public TextView tvTime1;
		public TextView tvDes;
		public LinearLayout llImg;
		public ImageView ivStatusImg;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public FrameLayout flTxt;
		public TextView tvImgCount;
	}

}
