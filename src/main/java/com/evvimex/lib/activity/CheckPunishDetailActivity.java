/*
 * Shows one punishment item passed in the intent, its rectification records and any locally saved
 * photos not yet submitted. Each onResume first shows the records cached locally by
 * CheckPunishDetailFace, then asks the server for the same billno and item id, and redraws when
 * the reply is accepted. showList merges the current records with the pending photos into one row
 * list for the adapter, so the cached pass and the server pass end in the same view. goUpload
 * opens AddPhotoActivity with billno-itemid as the photo key.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.CheckPunishFlowAdapter;
import com.evvimex.lib.adapter.CheckPunishListAdapter;
import com.evvimex.lib.common.UIHelper;
import com.evvimex.lib.entity.CheckPunishChild;
import com.evvimex.lib.entity.CheckPunishFlowInfo;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.face.CheckPunishDetailFace;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 整改详情：one punishment item ("CheckPunishChild", "House"), its rectification records, and the
 * photos taken here (stored under billno-itemid, submitted from the list screen).
 */
@SuppressLint("SimpleDateFormat")
public class CheckPunishDetailActivity extends BaseActivity {

	/**
	 * Both extras are read once in onCreate and then used without null checks by every later
	 * method, so the screen needs both to be present.
	 */
	private CheckPunishChild child;
	private House house;
	/**
	 * Latest record list: the local cache first, then the server reply; it may be null, which
	 * showList treats as no records.
	 */
	private ArrayList<CheckPunishFlowInfo> list;
	private CheckPunishFlowAdapter adapter;
	private TextView noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_check_punish_detail);
		child = (CheckPunishChild) getIntent().getSerializableExtra("CheckPunishChild");
		house = (House) getIntent().getSerializableExtra("House");
		iniLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, for example back from AddPhotoActivity, so both the
		// records and the pending photos are read again.
		list = (ArrayList<CheckPunishFlowInfo>) new CheckPunishDetailFace(this).getLocalList(house.getBillno(), "" + child.id);
		showList();
		// The cached list is drawn before the request, so the screen is filled even if the server
		// reply is slow or fails.
		getServ();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "整改详情", null);
		TitleUtils.setSearchImgVisible(this, false);
		((TextView) findViewById(R.id.tv_name)).setText(child.name);
		((TextView) findViewById(R.id.tv_status)).setText(CheckPunishListAdapter.getStatus(child.status));
		((TextView) findViewById(R.id.tv_des)).setText(child.description);
		((TextView) findViewById(R.id.w_require)).setText(child.require);
		((TextView) findViewById(R.id.w_amercement)).setText("罚款：" + child.amercement + "元    检查次数：" + child.times);
		((TextView) findViewById(R.id.tv_time)).setText(child.lastPatrolTime > 0
				? "最后巡查：" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(child.lastPatrolTime) : "");
		noData = (TextView) findViewById(R.id.w_nodata);
		ScrollListView listView = (ScrollListView) findViewById(R.id.at_listview);
		adapter = new CheckPunishFlowAdapter(this, 0);
		listView.setAdapter(adapter);
	}

	public void goUpload(View view) {
		// Same key as CheckPunishListActivity reads and deletes: billno-itemid.
		Intent intent = new Intent(this, AddPhotoActivity.class);
		intent.putExtra("id", house.getBillno() + "-" + child.id);
		intent.putExtra("name", CheckPunishFlowInfo.clazzName);
		intent.putExtra("House", house);
		startActivity(intent);
	}

	private void getServ() {
		new CheckPunishDetailFace(this).getList(house.getBillno(), "" + child.id, new OnHttpbackLinstener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onBack(HttpRsq rsq) {
				// When requestResult returns false, list keeps the cached rows and nothing is
				// redrawn.
				if (requestResult(CheckPunishDetailActivity.this, rsq, list)) {
					list = (ArrayList<CheckPunishFlowInfo>) rsq.data;
					showList();
				}
			}
		});
	}

	/**
	 * The records, then the photos not yet submitted as one record waiting for submission.
	 */
	private void showList() {
		// A fresh list on each call, so appending the pending-photo row never alters list itself;
		// with 3 records and 2 pending photos the adapter gets 4 rows.
		ArrayList<CheckPunishFlowInfo> rows = new ArrayList<CheckPunishFlowInfo>();
		if (list != null) {
			rows.addAll(list);
		}
		ArrayList<ImgInfo> imgs = UIHelper.getLocImgData(this, house.getBillno(), "" + child.id);
		if (imgs != null && imgs.size() > 0) {
			// The pending photos become one synthetic record with status 2 and a fixed label as
			// its user name, so the flow adapter draws them like any other record.
			CheckPunishFlowInfo info = new CheckPunishFlowInfo();
			info.username = "待提交的整改照片";
			info.status = 2;
			info.imgs = imgs;
			rows.add(info);
		}
		adapter.setList(rows);
		adapter.notifyDataSetChanged();
		// The empty hint shows only when there are neither records nor pending photos.
		noData.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
	}
}
