/*
 * Binds the acceptance-flow entries of one house into list rows. Each row shows pass or refuse
 * state, the author with a role label, the time and up to four photo thumbnails. The constructor
 * captures the house's project manager and supervision ids, and getView uses them to pick labels
 * and to decide whether the signed-in user may upload photos. Count and items come from the
 * adapter's own list, which setList fills, rather than from the ArrayAdapter store. Thumbnails
 * load through ImageLoader in showImg; tapping one opens ImgBrowserActivity on the whole photo
 * list, and the upload label starts AddPhotoActivity.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.AddPhotoActivity;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.ImgBrowserActivity;
import com.evvimex.lib.entity.AcceptanceFlow;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AcceptanceFlowAdapter extends ArrayAdapter<AcceptanceFlow> {
	private SimpleDateFormat simpleDateFormat;
	private LayoutInflater mInflater;
	private List<AcceptanceFlow> list;
	private Context mContext;
	/**
	 * Captured once from the house and compared with equals against each entry's user id on every
	 * bind, so it must be non-null before rows are bound.
	 */
	private String managerId;
	private String superId;
	/**
	 * Second id that the upload click appends after the entry id in the "id" extra.
	 */
	private long extraId;
	private House house;

	@SuppressLint("SimpleDateFormat")
	public AcceptanceFlowAdapter(Context context, int textViewResourceId,
			House house, long id) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<AcceptanceFlow>();
		this.mContext = context;
		this.house = house;
		extraId = id;
		managerId = house.getProjectmanagerid();
		superId = house.getSupervisionid();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	/**
	 * Replaces the rows: it clears the ArrayAdapter's own store and this copy, then copies the
	 * given entries, and a null list leaves the adapter empty.
	 */
	public void setList(ArrayList<AcceptanceFlow> list) {
		// 清空数据
		this.clear();
		this.list.clear();

		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AcceptanceFlow getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderCategory holder;
		// Child views are inflated and cached only for a fresh row; recycled rows reuse the holder
		// from the tag, so every view state set below must be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolderCategory();

			convertView = mInflater.inflate(R.layout.it_acceptance_flow, parent,
					false);

			holder.time = (TextView) convertView.findViewById(R.id.it_time);
			holder.result = (TextView) convertView.findViewById(R.id.it_result);
			holder.content = (TextView) convertView
					.findViewById(R.id.it_content);
			holder.img = (ImageView) convertView.findViewById(R.id.it_img);
			holder.img1 = (ImageView) convertView.findViewById(R.id.it_img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.it_img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.it_img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.it_img4);
			holder.imgCount = (TextView) convertView.findViewById(R.id.img_count);
			holder.uploadTxt = (TextView) convertView.findViewById(R.id.upload_txt);
			holder.imgLayout =  (LinearLayout) convertView.findViewById(R.id.it_img_layout);
			holder.optLayout =  (RelativeLayout) convertView.findViewById(R.id.opt_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}
		final AcceptanceFlow info = list.get(position);

		// A passed entry from a worker or from the project manager gets the application label, and
		// any other passed entry gets the passed label. Failed entries get the refuse icon and red
		// text.
		if (info.isResult()) {
			holder.img.setImageResource(R.drawable.icon_speed_top);
			if (info.getUsertype().equals("work")) {
				holder.result.setText("发起验收申请");
			} else {
				if (managerId.equals(info.getUserid())) {
					holder.result.setText("发起验收申请");
				} else {
					holder.result.setText("验收通过");
				}
			}
			holder.result.setTextColor(mContext.getResources().getColor(
					R.color.main_green));
		} else {
			holder.img.setImageResource(R.drawable.icon_refuse_top);
			holder.result.setText("验收未通过");
			holder.result.setTextColor(mContext.getResources().getColor(
					R.color.main_red));
		}
		// A deal date of zero or less means none, and the text is cleared so a recycled row shows
		// no stale time; otherwise it is formatted with the yyyy-MM-dd HH:mm pattern.
		if (info.getDealdate() > 0) {
			holder.time.setText(simpleDateFormat.format(info.getDealdate()));
		} else {
			holder.time.setText("");
		}
		// A worker entry also has its remark overwritten on the item itself. A user entry matching
		// the supervision id is labelled by project category (0 versus any other value). Any other
		// user entry gets the project manager label and its remark overwritten. Unknown user types
		// get an empty role.
		String job = "";
		if (info.getUsertype().equals("work")) {
			job = "工人";
			info.setRemark("请工程管家验收");
		} else if (info.getUsertype().equals("user")) {
			if (superId.equals(info.getUserid())) {
				if(house.getProjectcategory() == 0){
					job = "监理";
				}else{
					job = "工程管家";
				}
			} else {
				job = "项目经理";
				info.setRemark("请监理验收");
			}
		} else if (info.getUsertype().equals("client")) {
			job = "客户";
		}
		StringBuilder s = new StringBuilder();
		s.append(info.getUsername()).append("(").append(job).append(")：")
				.append(info.getRemark());
		holder.content.setText(s.toString());
		// Reset to visible on each bind because it is hidden only for an image-less entry of type
		// user written by the project manager, and recycled rows would otherwise keep it hidden.
		holder.optLayout.setVisibility(View.VISIBLE);
		if (info.getImgs() != null && info.getImgs().size() > 0) {
			holder.imgLayout.setVisibility(View.VISIBLE);
			setImgs(info.getImgs(), holder);
			holder.imgCount.setVisibility(View.VISIBLE);
			holder.imgCount.setText("已上传"+info.getImgs().size()+"张验收照片");
		} else {
			holder.imgLayout.setVisibility(View.GONE);
			holder.imgCount.setText("");
			if(info.getUsertype().equals("user") && managerId.equals(info.getUserid())){
				holder.optLayout.setVisibility(View.GONE);
			}
		}
		
		// The upload label appears only when the signed-in user wrote this entry and is not the
		// project manager.
		if(!managerId.equals(info.getUserid()) && BaseApplication.currentUser.getUserid().equals(info.getUserid())){
			holder.uploadTxt.setVisibility(View.VISIBLE);
		}else{
			holder.uploadTxt.setVisibility(View.GONE);
		}
		
		holder.uploadTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AddPhotoActivity.class);
				// Joins both ids with a comma; for example, entry 12 with extraId 5 gives "12,5".
				intent.putExtra("id", info.getId()+","+extraId);
				intent.putExtra("name","proCheck");
				intent.putExtra("House", house);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Passes the entire image list, not only the four thumbnails shown, together with the tapped
	 * index.
	 */
	private class ImgClick implements View.OnClickListener {

		int position;
		ArrayList<ImgInfo> imgList;

		public ImgClick(ArrayList<ImgInfo> imgs, int pos) {
			super();
			this.position = pos;
			this.imgList = imgs;
		}

		@Override
		public void onClick(View v) {
			ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
			for (ImgInfo imgInfo : imgList) {
				String path = imgInfo.getFilepath();
				if (path.indexOf("local://") < 0) {
					path = BaseApplication.currentImgRootPath + path;
				} else {
					path = path.replace("local://", "");
				}
				PhotoModel photoModel = new PhotoModel(path);
				photos.add(photoModel);
			}
			Bundle data = new Bundle();
			data.putSerializable("photos", photos);
			mContext.startActivity(new Intent(mContext,
					ImgBrowserActivity.class).putExtras(data).putExtra(
					"position", position));
		}

	}

	private void showImg(ArrayList<ImgInfo> imgs, int position, ImageView img) {
		ImgInfo imgInfo = imgs.get(position);
		// Loading is skipped when no image root is set, but the click listener below is still
		// attached.
		if (BaseApplication.currentImgRootPath != null
				&& !BaseApplication.currentImgRootPath.equals("")) {
			// 本地照片去掉"local://"按文件加载，服务器照片加上图片根路径
			ImageLoader.getInstance().displayImage(
					imgInfo.getFilepath().indexOf("local://") < 0 ? BaseApplication.currentImgRootPath + imgInfo.getFilepath()
							: imgInfo.getFilepath().replace("local://", "file://"),
					img, null, null, null);
		}
		img.setOnClickListener(new ImgClick(imgs, position));
	}

	/**
	 * Requires at least one image, which getView checks before calling. Slots past the list size
	 * become INVISIBLE and keep their space; for example, two images fill img1 and img2 and hide
	 * img3 and img4.
	 */
	private void setImgs(ArrayList<ImgInfo> imgs, ViewHolderCategory holder) {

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
			showImg(imgs, 3, holder.img4);
		} else {
			holder.img4.setVisibility(View.INVISIBLE);
		}
	}

	private final class ViewHolderCategory {
		public TextView time;
		public TextView result;
		public TextView content;
		public TextView imgCount;
		public TextView uploadTxt;
		public ImageView img;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public LinearLayout imgLayout;
		public RelativeLayout optLayout; 
		
	}
}
