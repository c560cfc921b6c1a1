/*
 * Lists the expense entries for the house passed in the intent under "House", keyed by its bill
 * number, and lets some users submit acceptance of the payments. getLocal shows the stored entries
 * and then calls getServ, whose callback replaces them with the server's. Pulling either swipe
 * layout calls only getServ. The acceptance label appears under role and house-state conditions.
 * It opens a confirm dialog and calls HouseFace.payInfo, and the result sets whether the label
 * stays visible.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ExpensesAdapter;
import com.evvimex.lib.entity.Expenses;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.ExpensesFace;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.lib.utils.ConfirmDialog;

import java.util.ArrayList;

public class ExpensesActivity extends BaseActivity{
	private ListView listview;
	private ExpensesAdapter adapter;
	private ArrayList<Expenses> list;
	/**
	 * The second layout is the list's empty view. The callback stops both indicators because
	 * either one may be the one pulled.
	 */
	private SwipeRefreshLayout swipeRefreshLayout,swipeRefreshLayoutNoData;
	private House house;
	/**
	 * Falls back to an empty string when the house or its bill number is missing, so every lookup
	 * gets a non-null key.
	 */
	private String billno;
	private ImageView id_iv_back;
	private TextView id_tv_acceptance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_expenses);
		house=(House) getIntent().getSerializableExtra("House");
		if (house == null)
			house = new House();
		else
			billno=house.getBillno();
		if(billno==null)
			billno="";
		// iniLayout must come first, because getLocal uses the swipe layout and the adapter it
		// creates.
		iniLayout();
		getLocal();
	}
	private void iniLayout() {
		id_iv_back=(ImageView)findViewById(R.id.id_iv_back);
		id_tv_acceptance=(TextView)findViewById(R.id.id_tv_acceptance);
		listview=(ListView)findViewById(R.id.at_list_workflow);
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData=(SwipeRefreshLayout)findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		adapter=new ExpensesAdapter(this, 1);
		// When the adapter has no rows the no-data layout is shown, and it can still be pulled to
		// retry.
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
		/*	设置验收*/
		if(BaseApplication.currentUser.getRoleStatus()==3&&house.getConfirmPayments()==0&&(house.getBulidstate()==2||house.getBulidstate()==3))
			id_tv_acceptance.setVisibility(View.VISIBLE);
		else
			id_tv_acceptance.setVisibility(View.INVISIBLE);
		setListener();
	}
	private void initSwipeLayout(SwipeRefreshLayout swipeRefreshLayout) {
		swipeRefreshLayout.setColorSchemeResources(R.color.main_green,
			R.color.main_blue);
		swipeRefreshLayout.setProgressViewOffset(false, 0,
			KScreen.dip2px(this, 30));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getServ();
			}
		});
	}
	private void getLocal() {
		// Only the main layout's indicator is switched on here.
		swipeRefreshLayout.setRefreshing(true);
		ExpensesFace expensesFace = new ExpensesFace(this);
		list = (ArrayList<Expenses>) expensesFace.getLocalList(billno);
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		getServ();

	}
	private void getServ() {
		ExpensesFace expensesFace = new ExpensesFace(this);
		expensesFace.getList(billno, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutNoData.setRefreshing(false);
				if (requestResult(ExpensesActivity.this, rsq, list)) {
					// Null data clears the list and tells the user to pull to request again.
					if (rsq.data == null) {
						list = null;
						ToastUtils.getToast(ExpensesActivity.this, "当前暂无数据，下拉可重新请求");
					}else
						list=(ArrayList<Expenses>) rsq.data;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}
	/**
	 * 设置点击事件
	 */
	private void setListener() {
		id_iv_back.setOnClickListener(new View.OnClickListener() {	//返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id_tv_acceptance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptance();	//设置验收
			}
		});
	}
	/**
	 * 验收
	 */
	private void acceptance(){
		final ConfirmDialog dialogd=new ConfirmDialog(this, "确认提交验收", "提交", "取消");
		dialogd.show();
		// Not cancelable, so only the two buttons close the dialog.
		dialogd.setCancelable(false);
		dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				// The dialog closes before the request, and no progress is shown while payInfo
				// runs.
				dialogd.dismiss();
				HouseFace houseface=new HouseFace(ExpensesActivity.this);
				houseface.payInfo(billno, new OnHttpbackLinstener() {
					@Override
					public void onBack(HttpRsq rsq) {
						if(requestResult(ExpensesActivity.this,rsq, null)){
							ToastUtils.getToast(ExpensesActivity.this, "验收成功");
							id_tv_acceptance.setVisibility(View.INVISIBLE);
						}else{
							// On failure the label stays visible so the user can submit again.
							id_tv_acceptance.setVisibility(View.VISIBLE);
						}
						
					}
				});
			}
			@Override
			public void doCancel() {
				dialogd.dismiss();
			}
		});
	}
}
