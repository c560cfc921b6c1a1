/*
 * Lists photos waiting for upload in one category, lets the user pick some, and hands them to a
 * shared uploader while showing progress. The category comes from intent extras. Stored records
 * read through LocalImgFace are merged with photos returned from the album screen into listShow,
 * which backs the grid. Taps fill the parallel lists selectPhoto and selected, and every change to
 * them ends in btnStatChange so the buttons match the count. UploadReceiver callbacks advance
 * shared counters and refresh the popup, and the last callback resets the screen and reloads it
 * from storage.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoItem;
import com.photoselector.ui.PhotoSelectorAdapter;
import com.photoselector.util.CommonUtils;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.NetWorkUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.LocalImgFace;
import com.evvimex.lib.face.UploadBroadcast;
import com.evvimex.lib.face.UploadReceiver;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ImageCompressUtil;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.utils.ULog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AddPhotoActivity extends BaseActivity implements
		View.OnClickListener, PhotoItem.onItemClickListener {

	private final static int REQUEST_PHOTO = 0;
	private PhotoSelectorAdapter photoAdapter;

	private GridView gridView;
	private TextView tvPreview, tvDelete;
	private Button submitBtn;
	/**
	 * selectPhoto and selected hold the same selection, as models and as original paths.
	 * onItemClick and the clear calls keep them the same size, and selected drives both the button
	 * count and the upload list.
	 */
	private ArrayList<PhotoModel> selectPhoto;
	private ArrayList<String> selected;
	private String typeId, typeId2, typeName;
	private LocalImgFace localImgFace;
	private ArrayList<PhotoModel> listShow;
	private House house;
	/**
	 * isUploading lasts from sureUpload to uploadFinished. isHidePop records that the user
	 * dismissed the popup, so progress updates stop reopening it until a new upload or another
	 * press of submit.
	 */
	private boolean isUploading;
	private LinearLayout nophoto, nowifi;
	private PopupWindow mPopupWindow;
	private TextView hidePopBtn;
	private boolean isHidePop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_add_photo);
		iniLayout();
		initData();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "待上传照片", null);
		TitleUtils.setSearchImgVisible(this, false);
		TitleUtils.setRightShow(this, "添加照片", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AddPhotoActivity.this, AlbumActivity.class);
				startActivityForResult(it, REQUEST_PHOTO);
			}
		});
		nophoto = (LinearLayout) findViewById(R.id.nophoto);
		tvPreview = (TextView) findViewById(R.id.preview_btn);
		tvDelete = (TextView) findViewById(R.id.delete_btn);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		gridView = (GridView) findViewById(R.id.grid);
		nowifi = (LinearLayout) findViewById(R.id.nowifi);
		nowifi.setVisibility(View.GONE);
		photoAdapter = new PhotoSelectorAdapter(false, getApplicationContext(), null,
				CommonUtils.getWidthPixels(this), this);
		gridView.setAdapter(photoAdapter);
		tvPreview.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * An id of "a,b" gives typeId "a" and typeId2 "b", while "a" alone leaves typeId2 null. With
	 * no id both stay null and getLocalImg loads nothing from storage. A missing House falls back
	 * to an empty one, so setUpload's getters have an object to call.
	 */
	private void initData() {
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		if (id != null) {
			if (id.indexOf(",") > -1) {
				String[] ids = id.split(",");
				typeId = ids[0];
				typeId2 = ids[1];
			} else {
				typeId = id;
			}
		}
		typeName = intent.getStringExtra("name");
		house = (House) intent.getSerializableExtra("House");
		if (house == null) {
			house = new House();
		}
		selected = new ArrayList<String>();
		selectPhoto = new ArrayList<PhotoModel>();
		localImgFace = new LocalImgFace(this);
		listShow = new ArrayList<PhotoModel>();
		getLocalImg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uploadReceiver.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		uploadReceiver.unregister(this);
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}

	/**
	 * Without typeId only the buttons are refreshed and listShow is left as it is. A null record
	 * list shows the placeholder and clears the grid, and an empty listShow is also passed to the
	 * adapter as null.
	 */
	private void getLocalImg() {
		if (TextUtils.isEmpty(typeId)) {
			btnStatChange();
		} else {
			ArrayList<HashMap<String, String>> records = localImgFace.getList(typeId, typeName);
			int status;
			long time;
			int errCount = 0;
			if (records != null) {
				for (HashMap<String, String> item : records) {
					status = Integer.parseInt(item.get("hash"));
					time = Long.parseLong(item.get("created"));
					// skip entries still in progress: status 1 for two hours, status 2 for ten minutes
					if ((status == 1 && (System.currentTimeMillis() / 1000 - time) < 120 * 60) || (status == 2 && (System.currentTimeMillis() / 1000 - time) < 600))
						continue;
					if (status == 3) {
						errCount++;
					}
					// Status 1 records are never shown, even when old enough to pass the skip
					// above. One created three hours ago (10800 s, not under 7200) gets past the
					// skip but is dropped here, while a status 3 record is counted and shown.
					if (!item.get("hash").equals("1")) {
						nophoto.setVisibility(View.GONE);
						PhotoModel p = new PhotoModel();
						p.setChecked(false);
						p.setOriginalPath(item.get("content"));
						listShow.add(p);
					}
				}
				if (errCount > 0) {
					records.size();
				}
				photoAdapter.update(listShow.size() == 0 ? null : listShow);
			} else {
				nophoto.setVisibility(View.VISIBLE);
				photoAdapter.update(null);
			}
			btnStatChange();
		}

	}

	/**
	 * New photos are skipped if listShow already contains them and start unchecked, so they don't
	 * join the selection. They are stored with status "0" only when both typeId and typeName are
	 * set; otherwise they are shown but not kept.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
			if (null != (bundle = data.getExtras())
					&& null != bundle.get("photos")) {
				for (PhotoModel item : (ArrayList<PhotoModel>) bundle.get("photos")) {
					if (!listShow.contains(item)) {
						listShow.add(item);
						item.setChecked(false);
						if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(typeName))
							localImgFace.add(typeId, typeName, item.getOriginalPath(), "0");
					}
				}
				btnStatChange();
				nophoto.setVisibility(View.GONE);
				photoAdapter.update(listShow);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_btn) {
			submit();
		} else if (v.getId() == R.id.preview_btn) {
			priview();
		} else if (v.getId() == R.id.delete_btn) {
			delete();
		}
	}

	@Override
	public void onItemClick(PhotoItem v, int position) {
		boolean isChecked = !v.isChecked();
		v.setChecked(isChecked);
		if (isChecked) {
			if (!selectPhoto.contains(v.getPhotoModel())) {
				selectPhoto.add(v.getPhotoModel());
				selected.add(v.getPhotoModel().getOriginalPath());
			}
		} else {
			selected.remove(v.getPhotoModel().getOriginalPath());
			selectPhoto.remove(v.getPhotoModel());
		}
		btnStatChange();
	}

	private void priview() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selectPhoto);
		CommonUtils.launchActivity(this, ImgBrowserActivity.class, bundle);
	}

	/**
	 * After confirmation, each selected photo leaves the grid, and also leaves storage when the
	 * category is known. Both selection lists are then emptied, and the placeholder returns if
	 * nothing is left.
	 */
	private void delete() {
		if (selected != null) {
			final ConfirmDialog dialogd = new ConfirmDialog(
					this, "确定删除选中的照片吗？", "确定", "取消");
			dialogd.show();
			dialogd.setCancelable(false);
			dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
				@Override
				public void doConfirm() {
					dialogd.dismiss();
					for (PhotoModel item : selectPhoto) {
						if (listShow.contains(item)) {
							if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(typeName))
								localImgFace.delete(typeId, typeName, item.getOriginalPath());
							listShow.remove(item);
						}
					}
					selectPhoto.clear();
					selected.clear();
					btnStatChange();
					photoAdapter.update(listShow);
					if (listShow == null || (listShow != null && listShow.size() == 0))
						nophoto.setVisibility(View.VISIBLE);
				}

				@Override
				public void doCancel() {
					dialogd.dismiss();
				}
			});
		}
	}

	/**
	 * With two photos selected, the upload label shows the count 2 and all three buttons are
	 * enabled. With none, they are all disabled and greyed.
	 */
	private void btnStatChange() {
		if (selected.isEmpty()) {
			submitBtn.setText("上传(0)");
			submitBtn.setEnabled(false);
			tvPreview.setEnabled(false);
			tvDelete.setEnabled(false);
			tvPreview.setTextColor(getResources().getColor(R.color.text_999));
			tvDelete.setTextColor(getResources().getColor(R.color.text_999));
		} else {
			submitBtn.setText("上传(" + selected.size() + ")");
			submitBtn.setEnabled(true);
			tvDelete.setEnabled(true);
			tvPreview.setEnabled(true);
			tvPreview.setTextColor(getResources().getColor(R.color.main_green));
			tvDelete.setTextColor(getResources().getColor(R.color.main_green));
		}
	}

	/**
	 * The checks run in order. An upload already running here only reopens the popup and warns. A
	 * nonzero count from UploadBroadcast means another category is still uploading. No network
	 * stops early. Only after all three is confirmation asked.
	 */
	private void submit() {
		if (isUploading) {
			if (!mPopupWindow.isShowing()) {
				isHidePop = false;
				showPupupWindow();
			}
			ToastUtils.getToast(this, "当前有照片正在上传，请稍后再开始");
		} else {
			// 判断是不是其它栏目正在上传
			int uploadingCount = UploadBroadcast.getInstance().getListSize();
			if (uploadingCount > 0) {
				ToastUtils.getToast(this, "其它栏目下还有" + uploadingCount + "张照片正在上传，请稍后再开始");
			} else {
				if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
					ToastUtils.getToast(getApplicationContext(), "当前网络未连接！");
				} else {
					final ConfirmDialog dialogd = new ConfirmDialog(this, "确定上传选中的照片吗？",
							"确定", "取消");
					dialogd.show();
					dialogd.setCancelable(false);
					dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
						@Override
						public void doConfirm() {
							dialogd.dismiss();
							// The network is checked again because it can change while the dialog
							// is open. On Wi-Fi the upload starts at once; otherwise the nowifi
							// panel asks first.
							if (!NetWorkUtils
									.isNetworkAvailable(getApplicationContext())) {
								ToastUtils.getToast(getApplicationContext(), "当前网络未连接！");
							} else if (NetWorkUtils.isWifi(getApplicationContext())) {
								sureUpload();
							} else {
								nowifi.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void doCancel() {
							dialogd.dismiss();
						}
					});
				}
			}
		}
	}

	/**
	 * The View parameter matches the signature Android needs for click handlers named in a layout.
	 */
	public void uploadOk(View view) {
		sureUpload();
		nowifi.setVisibility(View.GONE);
	}

	public void uploadCancel(View view) {
		nowifi.setVisibility(View.GONE);
	}

	/**
	 * The counters are reset before any callback can arrive. A position of 1 lets onProgress
	 * accept updates, and the total is the selection size at this moment.
	 */
	private void sureUpload() {
		uploadTotal = selected.size();
		uploadPostion = 1;
		uploadErr = 0;
		uploadPergress = 0;
		isUploading = true;
		isHidePop = false;
		showPupupWindow();
		setUpload(selected);
	}

	private int uploadPergress, uploadTotal, uploadPostion, uploadErr;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	TextView tvCurIndex;
	ProgressBar pbProgressBar;

	@SuppressLint("InflateParams")
	private void showPupupWindow() {
		if (isHidePop)
			return;
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow();
			View popupView = LayoutInflater.from(this).inflate(
					R.layout.diag_upload, null);
			mPopupWindow = new PopupWindow(popupView, KScreen.screenSize.x * 5 / 6,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvCurIndex = (TextView) popupView.findViewById(R.id.count);
			pbProgressBar = (ProgressBar) popupView.findViewById(R.id.progress);
			hidePopBtn = (TextView) popupView.findViewById(R.id.btn_gone);
			hidePopBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						isHidePop = true;
					}
				}
			});
		}
		if (!mPopupWindow.isShowing()) {
			LinearLayout root = (LinearLayout) findViewById(R.id.root);
			mPopupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
		}
		tvCurIndex.setText(uploadPostion + "/" + uploadTotal);
		pbProgressBar.setProgress(uploadPergress);
		// UploadBroadcast reports progress per mille (0 to 1000).
		pbProgressBar.setMax(1000);
	}

	/**
	 * The grid is rebuilt through getLocalImg, so it shows stored records only. Successes are the
	 * total minus errors: 5 with 2 errors gives 3. Counters are zeroed after the summary uses
	 * them, and a zero position makes onProgress ignore late updates.
	 */
	private void uploadFinished() {
		mPopupWindow.dismiss();
		isUploading = false;
		isHidePop = false;
		selectPhoto.clear();
		selected.clear();
		listShow.clear();
		getLocalImg();
		int sucess = uploadTotal - uploadErr;
		if (uploadErr == 0)
			ToastUtils.getToast(this, "上传完成，" + sucess + "张上传成功，");
		else
			ToastUtils.getToast(this, "上传完成，" + sucess + "张上传成功，" + uploadErr
					+ "张上传失败");
		uploadTotal = 0;
		uploadPostion = 0;
		uploadPergress = 0;
		uploadErr = 0;
	}

	/**
	 * Null or empty input does nothing, and empty paths are skipped. Each compressed file goes to
	 * UploadBroadcast with its original path, the house data and both category ids.
	 */
	private void setUpload(ArrayList<String> list) {
		if (list == null || list.size() < 1)
			return;
		for (int i = 0; i < list.size(); i++) {
			final String originalPath = list.get(i);
			if (!TextUtils.isEmpty(originalPath)) {
				ImageCompressUtil.compressImage(this, originalPath,
						new ImageCompressUtil.ProcessImgCallBack() {
							@Override
							public void compressSuccess(String imgPath) {
								UploadBroadcast.getInstance().setUpload(originalPath,
										imgPath, house.getBillno(),
										typeName, typeId, typeId2, house.getCoordinates(),
										house.getRange());
							}
						});
			}
		}
	}

	/**
	 * Finished uploads are counted by callback, not by id. With 3 photos, the callbacks move the
	 * position from 1 to 2, then from 2 to 3, and the third calls uploadFinished.
	 */
	UploadReceiver uploadReceiver = new UploadReceiver() {

		@Override
		public void onProgress(String uploadId, int progress) {
			try {
				if (uploadPostion != 0) {
					uploadPergress = progress;
					showPupupWindow();
				}
			} catch (Exception e) {
				ULog.e("上传中处理的错误:" + e.toString());
			}
		}

		@Override
		public void onCompleted(String path, int serverResponseCode,
				String serverResponseMessage) {
			try {
				Log.e("success", uploadTotal + "c" + uploadPostion);
				if (uploadPostion == uploadTotal && uploadTotal != 0)
					uploadFinished();
				else if (uploadPostion < uploadTotal) {
					uploadPergress = 0;
					uploadPostion++;
				}
			} catch (Exception e) {
				ULog.e("上传完成处理的错误:" + e.toString());
			}
		}

		@Override
		public void onError(String path, Exception exception) {
			try {
				// The error is counted before the position check, so the final callback's failure
				// is included in the summary. As in onCompleted, the uploadTotal check keeps 0 == 0
				// from finishing when no batch runs.
				uploadErr++;
				Log.e("error", uploadTotal + "c" + uploadPostion);
				if (uploadPostion == uploadTotal && uploadTotal != 0)
					uploadFinished();
				else if (uploadPostion < uploadTotal) {
					uploadPergress = 0;
					uploadPostion++;
				}
			} catch (Exception e) {
				ULog.e("上传错误处理的错误:" + e.toString());
			}
		}

	};
}
