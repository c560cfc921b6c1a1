/*
 * Shows the detail screen for one acceptance step of a house project, built from the Acceptance
 * and House passed in the launching intent. The three check statuses and the user's role decide
 * the status label and whether the bottom toolbar with the submit button appears. Data loads in a
 * chain: cached flow items, cached images, server flow items, then server images, and each image
 * pass attaches images to flow items before the adapter redraws. Submitting goes one of three ways
 * by status and role: a manager apply request, a supervisor path that needs a task id and a photo,
 * or the opt screen for the client check. The async callbacks overwrite the shared list, imgs,
 * dialog and flag fields.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.AcceptanceFlowAdapter;
import com.evvimex.lib.entity.Acceptance;
import com.evvimex.lib.entity.AcceptanceFlow;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.face.AcceptanceFace;
import com.evvimex.lib.face.ImgFace;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class AcceptanceDetailActivity extends BaseActivity {

	/**
	 * Request code for AcceptanceOptActivity; when that screen returns RESULT_OK, this screen
	 * passes RESULT_OK up and closes.
	 */
	private static final int REQUEST_DETAIL = 0;
	private Acceptance currentAcceptance;
	private House currentHouse;
	private TextView name;
	private TextView stat;
	private TextView imgNone;
	private ScrollListView listView;
	private AcceptanceFlowAdapter adapter;
	private ArrayList<AcceptanceFlow> list;
	private ArrayList<ImgInfo> imgs;
	private RelativeLayout toolbar;
	private SwipeRefreshLayout swipeRefreshLayout;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Button submitBtn;
	/**
	 * Progress dialog created lazily and reused by keeper and managerChk.
	 */
	ProgressDialog dialog;
	/**
	 * Set once an apply request reports error == 1, so a later submit finishes at once without
	 * sending again.
	 */
	boolean isLogin;
	/**
	 * Set when the user cancels the progress dialog; the managerChk callback then skips its toast
	 * and finish.
	 */
	boolean isCancelDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_acceptance_detail);
		Intent intent = getIntent();
		// Missing extras are replaced by empty objects so the getters below are not called on
		// null.
		currentAcceptance = (Acceptance) intent.getSerializableExtra("Acceptance");
		if (currentAcceptance == null) {
			currentAcceptance = new Acceptance();
		}
		currentHouse = (House) intent.getSerializableExtra("House");
		if (currentHouse == null) {
			currentHouse = new House();
		}
		iniLayout();
		// Fetches a task id early without a dialog and without jumping, so a later submit can skip
		// that request.
		keeper(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen is shown, so returning from photo upload or the children
		// screen refreshes the list.
		getLocal();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DETAIL:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, null);
				finish();
			}
			break;

		default:
			break;
		}
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "工序验收详情", null);
		TitleUtils.setSearchImgVisible(this, false);
		name = (TextView) findViewById(R.id.at_progress_detail_name_txt);
		stat = (TextView) findViewById(R.id.at_progress_detail_state_txt);
		imgNone = (TextView) findViewById(R.id.at_progress_detail_picture_txt);
		toolbar = (RelativeLayout) findViewById(R.id.toolbar);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		listView = (ScrollListView) findViewById(R.id.at_listview);
		// The adapter keeps its own list; setList and notifyDataSetChanged push each new load into
		// it.
		adapter = new AcceptanceFlowAdapter(this, 0, currentHouse, currentAcceptance.getId());
		listView.setAdapter(adapter);
		name.setText(currentAcceptance.getDefine().getName());
		stat.setTextColor(getResources().getColor(R.color.main_orange));
		// The toolbar starts hidden and only the branches below reveal it.
		toolbar.setVisibility(View.GONE);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		initSwipeLayout(swipeRefreshLayout);
		// Checks run client first, then supervisor, then project, and the first match wins: a
		// client status of 1 shows the toolbar for any role, the supervisor stage only for role 2,
		// the project stage only for role 3.
		if (currentAcceptance.getClientcheckstatus() == 2) {
			stat.setText("客户验收通过");
			stat.setTextColor(getResources().getColor(R.color.main_green));
		} else if (currentAcceptance.getClientcheckstatus() == 1) {
			stat.setText("待客户验收");
			toolbar.setVisibility(View.VISIBLE);
		} else if (currentAcceptance.getSupervisorcheckstatus() == 1) {
			// Project category 0 gets one pending label and any other category gets the other.
			stat.setText(currentHouse.getProjectcategory() == 0 ? "待监理验收" : "待工程管家验收");
			if (BaseApplication.currentUser.getRoleStatus() == 2) {
				toolbar.setVisibility(View.VISIBLE);
			}
		} else if (currentAcceptance.getProjectcheckstatus() == 1) {
			if (currentHouse.getProjectcategory() == 1) {
				stat.setText("待工人申请验收");
			} else {
				stat.setText("待项目经理申请验收");
			}
			if (BaseApplication.currentUser.getRoleStatus() == 3) {
				toolbar.setVisibility(View.VISIBLE);
				submitBtn.setText("申请验收");
			}
		}
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation before submit; the dialog cannot be dismissed by back or
				// outside touch.
				final ConfirmDialog dialogd = new ConfirmDialog(AcceptanceDetailActivity.this, "确定提交验收？", "确定", "取消");
				dialogd.show();
				dialogd.setCancelable(false);
				dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						dialogd.dismiss();
						submit();
					}

					@Override
					public void doCancel() {
						dialogd.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Pull-to-refresh uses the green and blue colors, sits 30dp down, and reruns the whole load
	 * chain.
	 */
	private void initSwipeLayout(SwipeRefreshLayout swipeRefreshLayout2) {
		swipeRefreshLayout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		swipeRefreshLayout.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getLocal();
			}
		});
	}

	public void showItems(View view) {
		// Opens the children screen for the same acceptance.
		startActivity(new Intent(this, AcceptanceChildrenActivity.class).putExtra("Acceptance", currentAcceptance));
	}

	/**
	 * 判断本地是否缓存了数据。
	 */
	private void getLocal() {
		// The spinner stays on until the server flow callback turns it off.
		swipeRefreshLayout.setRefreshing(true);
		list = (ArrayList<AcceptanceFlow>) new AcceptanceFace(this)
				.getLocalFlow(currentAcceptance.getFormid());
		// The cache only replaces the adapter data when it holds items; an empty cache leaves the
		// current list and empty label as they were.
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			imgNone.setVisibility(View.GONE);
		}
		getImageLocal();
		// Leads on to getImgServ from its callback.
		getServ();
	}

	private void getServ() {
		new AcceptanceFace(this).getFlow(currentAcceptance.getFormid(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				swipeRefreshLayout.setRefreshing(false);
				// On success, null data clears the list and shows the empty label; otherwise the
				// server list replaces the cached one and cached images are matched to it again.
				if (requestResult(AcceptanceDetailActivity.this, rsq, list)) {
					if (rsq.data == null) {
						imgNone.setVisibility(View.VISIBLE);
						list = null;
					} else {
						imgNone.setVisibility(View.GONE);
						list = (ArrayList<AcceptanceFlow>) rsq.data;
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					getImageLocal();
				}
				// Server images are requested whatever the flow result was.
				getImgServ();
			}
		});
	}

	private void getImageLocal() {
		imgs = (ArrayList<ImgInfo>) new ImgFace(this)
				.getLocalAcceptance(currentAcceptance.getId());
		// Matching runs only when cached images exist, so stale attachments remain if the cache is
		// empty.
		if (imgs != null && imgs.size() > 0) {
			matchImgs();
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void getImgServ() {

		new ImgFace(this).getAcceptanceImg(currentAcceptance.getId(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if (requestResult(AcceptanceDetailActivity.this, rsq, imgs)) {

					if (rsq.data == null) {
						imgs = null;
					} else {
						imgs = (ArrayList<ImgInfo>) rsq.data;
					}
					matchImgs();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Clears each flow item's images, then adds every image whose operValue equals the item id as
	 * a string; for example item id 15 collects the images with operValue "15". With no images
	 * every item ends with none.
	 */
	private void matchImgs() {
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String id = String.valueOf(list.get(i).getId());
			list.get(i).setImgs(null);

			if (imgs == null || imgs.size() <= 0) {
				continue;
			}
			for (int j = 0; j < imgs.size(); j++) {
				if (id.equals(imgs.get(j).getOperValue())) {
					list.get(i).addImg(imgs.get(j));
				}
			}
		}
	}

	private void submit() {

		// Routes by stage: role 3 at the project stage applies, role 2 at the supervisor stage
		// needs a task id, and a pending client check opens the opt screen.
		if (currentAcceptance.getProjectcheckstatus() == 1
				&& BaseApplication.currentUser.getRoleStatus() == 3) {
			managerChk();
		} else if (currentAcceptance.getSupervisorcheckstatus() == 1
				&& BaseApplication.currentUser.getRoleStatus() == 2) {

			// With no task id yet, keeper(true) fetches one first and then jumps.
			if (TextUtils.isEmpty(currentAcceptance.getTaskid())) {
				keeper(true);
			} else {
				supportJump();
			}
		} else if (currentAcceptance.getClientcheckstatus() == 1) {
			startActivityForResult(
					new Intent(this, AcceptanceOptActivity.class)
							.putExtra("Acceptance", currentAcceptance)
							.putExtra("House", currentHouse),
					REQUEST_DETAIL);
		}
	}

	/**
	 * Does nothing for category 0, for category 1 when onlyWorkcheck is 1, or for a category other
	 * than 1 or 2. Otherwise, if there is no task id, it asks supportFirstApply for one and stores
	 * it; when isSubmit is true it shows the progress dialog and goes on to supportJump once an id
	 * is known.
	 */
	private void keeper(boolean isSubmit) {
		if (currentHouse.getProjectcategory() == 0) {
			return;
		}
		if (currentHouse.getProjectcategory() == 1) {
			if (currentAcceptance.getOnlyWorkcheck() == 1) {
				return;
			}
		} else if (currentHouse.getProjectcategory() != 2) {
			return;
		}
		if (isSubmit) {
			isCancelDialog = false;
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					isCancelDialog = true;
				}
			});
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		if (TextUtils.isEmpty(currentAcceptance.getTaskid())) {
			new AcceptanceFace(this).supportFirstApply(currentAcceptance.getFormid(),
					new OnHttpbackLinstener() {

						@Override
						public void onBack(HttpRsq rsq) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							if (rsq.error == 1) {
								// The response data is stored as the task id through its string
								// form.
								currentAcceptance.setTaskid(rsq.data.toString());
								if (isSubmit) {
									supportJump();
								}
							} else {
								// Any error code other than 1 only shows the server message; the
								// task id stays empty.
								ToastUtils.getToast(AcceptanceDetailActivity.this, rsq.errmsg);
							}
						}
					});
		} else if (isSubmit) {
			supportJump();
		}
	}

	private void managerChk() {
		// A previous apply already succeeded, so this only reports success and closes.
		if (isLogin) {
			ToastUtils.getToast(this, "恭喜，验收申请成功！");
			setResult(RESULT_OK, null);
			finish();
			return;
		}
		isCancelDialog = false;
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				isCancelDialog = true;
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
		OnHttpbackLinstener linstener = new OnHttpbackLinstener() {

			@Override
			public void onBack(HttpRsq rsq) {
				if (rsq.error == 1) {
					isLogin = true;
				}
				// A cancelled dialog still lets isLogin be set above, so the next submit finishes
				// through the early return.
				if (!isCancelDialog) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (requestResult(AcceptanceDetailActivity.this, rsq, null)) {
						ToastUtils.getToast(AcceptanceDetailActivity.this, "恭喜，验收申请成功！");
						setResult(RESULT_OK, null);
						finish();
					}
				}
			}
		};

		// A supervisor status of -1 sends apply with the existing task id; any other status sends
		// the first manager apply by form id.
		if (currentAcceptance.getSupervisorcheckstatus() == -1) {
			new AcceptanceFace(this).apply(currentAcceptance.getTaskid(), true, "", linstener);
		} else {
			new AcceptanceFace(this).managerFirstApply(currentAcceptance.getFormid(), linstener);
		}
	}

	/**
	 * Opens the opt screen only if at least one image's operValue equals the task id; otherwise it
	 * offers to upload photos first. Callers reach it only after a task id is set.
	 */
	private void supportJump() {
		boolean hasImg = false;
		if (imgs != null && imgs.size() > 0) {
			for (ImgInfo imgInfo : imgs) {
				if (currentAcceptance.getTaskid().equals(imgInfo.getOperValue())) {
					hasImg = true;
					break;
				}
			}
		}
		if (hasImg) {
			startActivityForResult(
					new Intent(this, AcceptanceOptActivity.class)
							.putExtra("Acceptance", currentAcceptance)
							.putExtra("House", currentHouse), REQUEST_DETAIL);
		} else {
			final ConfirmDialog dialogd = new ConfirmDialog(this, "你尚未上传验收照片，是否现在去上传？",
					"上传照片",
					"取消");
			dialogd.show();
			dialogd.setCancelable(false);
			dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					dialogd.dismiss();
					Intent intent = new Intent(AcceptanceDetailActivity.this, AddPhotoActivity.class);
					// The upload screen gets the task id and acceptance id joined by a comma, e.g.
					// task "T1" and id 42 give "T1,42".
					intent.putExtra("id", currentAcceptance.getTaskid() + "," + currentAcceptance.getId());
					intent.putExtra("name", "proCheck");
					intent.putExtra("House", currentHouse);
					startActivity(intent);
				}

				@Override
				public void doCancel() {
					dialogd.dismiss();
				}
			});
		}
	}
}
