/*
 * Shows the grouped items of the House passed as an intent extra in an expandable list, and
 * submits the items that have locally stored images. On each resume it first shows the locally
 * cached groups from CheckPunishFace, then asks the server and replaces them when the reply holds
 * groups. mGroups and mData are shared with the adapter and kept parallel. getStr builds the
 * submission JSON from LocalImgFace2 images keyed "billno-itemid". submitData sends that JSON,
 * reloads the list and then deletes the sent images; leaving the screen asks to submit first while
 * getStr is non-empty.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.CheckPunishListAdapter;
import com.evvimex.lib.common.UIHelper;
import com.evvimex.lib.entity.CheckPunishChild;
import com.evvimex.lib.entity.CheckPunishGroup;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.face.CheckPunishFace;
import com.evvimex.lib.face.LocalImgFace2;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.utils.ULog;
import com.evvimex.lib.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 处罚记录
 * 
 */
public class CheckPunishListActivity extends BaseActivity {

	private ExpandableListView plist;
	/**
	 * Kept parallel with mData, where mData.get(i) is mGroups.get(i).items; the adapter holds both
	 * list instances, so they are cleared and refilled in place, never reassigned.
	 */
	private List<CheckPunishGroup> mGroups;
	private List<List<CheckPunishChild>> mData;
	private CheckPunishListAdapter adapter;
	private PullToRefreshView ppullview;
	private ProgressDialog dialog;
	private TextView titletxt;
	/**
	 * Never null once initData has run; its billno prefixes every local image key and is sent with
	 * each request.
	 */
	private House currentHouse;
	/**
	 * Title right text, visible only while getStr finds something to submit.
	 */
	private TextView rithtTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_check_punish_list);
		initView();
		initData();

	}

	private void initData() {
		titletxt.setText("处罚记录");
		dialog = new ProgressDialog(this);
		TitleUtils.setBack(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkCheckPunish();
			
			}
		});
		
		TitleUtils.setRightShow(this, "提交", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		
		currentHouse = (House) getIntent().getSerializableExtra("House");
		// Falls back to an empty House so the later getBillno calls cannot throw on a missing
		// extra.
		if (currentHouse == null) {
			currentHouse = new House();
		}
		mData = new ArrayList<List<CheckPunishChild>>();
		mGroups = new ArrayList<CheckPunishGroup>();
		// The adapter gets these exact list objects, so clear/add followed by notifyDataSetChanged
		// is what updates the screen.
		adapter = new CheckPunishListAdapter(this, mData, mGroups);
		plist.setAdapter(adapter);
		//禁止下拉刷新
		ppullview.setIsPull(false);

		plist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads the child from mGroups items, which are the same lists that mData holds.
				UIHelper.showCheckPunishDetailAcivity(
						CheckPunishListActivity.this,
						mGroups.get(groupPosition).items.get(childPosition),
						currentHouse);
				return true;
			}
		});
		//去掉伸缩按钮
		plist.setGroupIndicator(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The local groups load synchronously inside this call, so getStr below already sees them;
		// a later server reply does not update rithtTxt's visibility.
		getCheckPunishList();
		// getStr also sets status 2 on items with images and notifies the adapter, so this check
		// changes the shown data too.
		if(TextUtils.isEmpty(getStr())){
			rithtTxt.setVisibility(View.INVISIBLE);
		}else{
			rithtTxt.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same confirm-or-finish path as the title back button; returning
		// false leaves the event unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			checkCheckPunish();
		}
		return false;
	}
	
	private void checkCheckPunish(){
		// Non-empty means at least one item still has local images waiting to be sent.
		if(!TextUtils.isEmpty(getStr())){
			final ConfirmDialog mesDialog = new ConfirmDialog(CheckPunishListActivity.this, getString(R.string.check_punish_mes),"确定", "");
			mesDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					mesDialog.dismiss();
					// Confirming submits instead of finishing, so the activity stays open after
					// the upload.
					submitData();
				}

				@Override
				public void doCancel() {

				}
			});
			mesDialog.show();
		}else{
			finish();
		}
	}

	/**
	 * 提交数据
	 */
	private void submitData() {
		String json = getStr();
		// Empty when no item has any local image.
		if (TextUtils.isEmpty(json)) {
			ToastUtils.getToast(this, "没有可提交的数据");
			return;
		}

		ULog.e("提交数据---" + json);
		dialog.show();
		CheckPunishFace pface = new CheckPunishFace(this);

		pface.subCheckPunish(currentHouse.getBillno(), json,
				new OnHttpbackLinstener() {

					@Override
					public void onBack(HttpRsq rsq) {
						try {
							if (requestResult(CheckPunishListActivity.this, rsq,
									null)) {
								// Runs before the deletes: its local load replaces mData
								// synchronously, so the loop below walks those local items; for
								// billno "B1" and item id 7 the key is "B1-7".
								getCheckPunishList();
								for (int i = 0; i < mData.size(); i++) {
									for (int j = 0; j < mData.get(i).size(); j++) {
										String tempID = currentHouse.getBillno()+"-"+mData.get(i).get(j).id;
										ArrayList<ImgInfo> listPic = (ArrayList<ImgInfo>) new LocalImgFace2(CheckPunishListActivity.this)
										.getList(tempID, "projectPatrolInfo");
										if(listPic != null && listPic.size() > 0){
											for(int k = 0;k < listPic.size();k++){
												// Deletes every image stored under the key, one file
												// path at a time, so a later getStr no longer
												// includes these items.
												new LocalImgFace2(CheckPunishListActivity.this).delete(tempID, "projectPatrolInfo", listPic.get(k).getFilepath());
											}
										}
									}
								}
									ToastUtils.getToast(CheckPunishListActivity.this,getString(R.string.data_upload_suc));
							}
						} catch (Exception e) {
							ULog.e("ex:" + e.toString());
						} finally {
							// Closes the progress dialog whether the reply succeeded, failed or
							// threw.
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 获取本地数据
	 */
	private void getLocCheckPunishList() {
		ArrayList<CheckPunishGroup> groups = (ArrayList<CheckPunishGroup>) new CheckPunishFace(
				CheckPunishListActivity.this).getLocalList(currentHouse
						.getBillno());
		// An empty or missing cache leaves the current lists and screen untouched.
		if (groups == null || groups.size() <= 0) {
			return;
		}
		mGroups.clear();
		mData.clear();
		for (CheckPunishGroup c : groups) {
			mGroups.add(c);
			mData.add(c.items);
		}
		adapter.notifyDataSetChanged();
	}

	private void getCheckPunishList() {
		// Local data gives an immediate display; the server reply overwrites it when it arrives.
		getLocCheckPunishList();
		CheckPunishFace pface = new CheckPunishFace(CheckPunishListActivity.this);
		pface.getList(currentHouse.getBillno(), new OnHttpbackLinstener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onBack(HttpRsq rsq) {
				try {
					if (requestResult(CheckPunishListActivity.this, rsq,
							mGroups)) {
						// A null payload clears the list, but a non-null empty list keeps the
						// current (local) groups.
						if (rsq.data == null) {
							mGroups.clear();
							mData.clear();
							adapter.notifyDataSetChanged();
							return;
						}

						ArrayList<CheckPunishGroup> groups = (ArrayList<CheckPunishGroup>) rsq.data;
						if (groups == null || groups.size() <= 0) {
							return;
						}
						mGroups.clear();
						mData.clear();
						for (CheckPunishGroup c : groups) {
							mGroups.add(c);
							mData.add(c.items);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					ULog.e("ex:" + e.toString());
				}

			}
		});
	}

	/**
	 * 组装提交数据的json串
	 */
	private String getStr() {
		// Builds one object per item with local images: {"itemid":id,"imgids":[ids],"status":-1};
		// an item 7 with images 3 and 5 gives [{"itemid":7,"imgids":[3,5],"status":-1}].
		final StringBuffer sb = new StringBuffer("[");
		String rtn = "";
		for (int i = 0; i < mData.size(); i++) {
			for (int j = 0; j < mData.get(i).size(); j++) {
				final List<ImgInfo> listPic = new LocalImgFace2(this)
						.getList(currentHouse.getBillno()+"-"+mData.get(i).get(j).id, "projectPatrolInfo");
				StringBuffer sBuffer = new StringBuffer();
				if (listPic!=null&&listPic.size()>0) {// 是否有本地图片
					sb.append("{");
					sb.append("\"itemid\":" + mData.get(i).get(j).id + ",");
					// Marks the item in memory with status 2, which the adapter shows after the
					// notify below.
					mData.get(i).get(j).status = 2;
					for(int k = 0;k < listPic.size();k++){
						// The last id is appended without a trailing comma.
						if(k == listPic.size()-1){
							sBuffer.append(listPic.get(k).getId());
						}else{
							sBuffer.append(listPic.get(k).getId()+",");
						}
					}
					
					sb.append("\"imgids\":[" + sBuffer.toString() + "],");
					sb.append("\"status\":-1" );
					sb.append("}" + ",");
					
				}
			}
		}

		// Longer than "[" means at least one object was added; cutting at the last comma drops the
		// trailing separator.
		if (sb.toString().length() > 1) {
			rtn = sb.toString().substring(0, sb.toString().lastIndexOf(","));
		}
		rtn += "]";
		adapter.notifyDataSetChanged();
		// "[]" has length 2, so the no-items case returns "".
		if (rtn.length() <= 2) {
			rtn = "";
		}

		return rtn;
	}

	private void initView() {
		ppullview = (PullToRefreshView) findViewById(R.id.at_all_list_pullview);
		plist = (ExpandableListView) findViewById(R.id.all_listview_layout_list);
		titletxt = (TextView) findViewById(R.id.az_title_include_txt);
		rithtTxt = (TextView) findViewById(R.id.az_title_include_right);
	}

}
