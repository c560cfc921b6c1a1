/*
 * Shows one month's clock-in records for a user or a house, given as the "User" or "House" extra,
 * in a list with pull-to-refresh. getLocal first fills the list from the local store, then getServ
 * replaces it with the server's answer. Both read the month from cal through setYearAndMonth.
 * Tapping the title opens a date-picker popup. Its OK button stores the picked date in cal and
 * reloads, and the title then shows that date.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.SignAdapter;
import com.evvimex.lib.entity.Sign;
import com.evvimex.lib.face.SignFace;
import com.evvimex.lib.view.TabNumberDataView;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class SignActivity extends BaseActivity {
	private ListView listview;
	private SignAdapter adapter;
	private Calendar cal;
	private TextView titletxt;
	private ImageView rightimg;
	private LinearLayout titleLayout;
	private ImageView backimg;
	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout swipeRefreshLayoutNoData;
	private ArrayList<Sign> list;
	private String userid;
	private String houseid;
	/**
	 * Mode passed to SignAdapter: 0 by default or when only "User" is missing, and 1 whenever
	 * "House" is missing, so 1 also wins when both extras are absent.
	 */
	private int type;
	/**
	 * Overwritten from cal by setYearAndMonth before any load reads it.
	 */
	private int currYear = 2015;
	private int currMonth = 9;
	View popupView;
	TabNumberDataView numberView;
	PopupWindow mPopupWindow = null;
	private ImageView titleimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userid = intent.getStringExtra("User");
		houseid = intent.getStringExtra("House");
		// Missing ids become empty strings, so later loads never pass null ids.
		if (userid == null) {
			userid = "";
			type = 0;
		}
		if (houseid == null) {
			houseid = "";
			type = 1;
		}
		cal = Calendar.getInstance();
		// The layout must be set before iniLayout looks up its views, and getLocal needs the
		// adapter that iniLayout creates.
		setContentView(R.layout.a_sign);
		iniLayout();
		getLocal();
	}
	
	@Override
	protected void onStop() {
		// Dismissing here keeps a showing popup from outliving the activity's window.
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
		super.onStop();
	}
	
	private void iniTitle(){
		backimg=(ImageView) findViewById(R.id.az_title_include_back_img);
		titleimg=(ImageView) findViewById(R.id.az_title_include_icon);
		titletxt=(TextView) findViewById(R.id.az_title_include_txt);
		// iniPopupwindow, which runs right after, overwrites this text with the picker's date
		// string.
		titletxt.setText("打卡记录");
		rightimg=(ImageView) findViewById(R.id.az_title_include_search_img);
		titleLayout=(LinearLayout) findViewById(R.id.az_title_include_layout);
		rightimg.setVisibility(View.GONE);
		backimg.setVisibility(View.VISIBLE);
		titleimg.setVisibility(View.VISIBLE);
		titleLayout.setClickable(true);
		backimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPupupWindow();
			}
		});
	}

	private void iniLayout(){
		// iniTitle must run first, because iniPopupwindow writes into titletxt and its dismiss
		// listener uses titleimg.
		iniTitle();
		iniPopupwindow();
		listview=(ListView) findViewById(R.id.at_list);
		swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData=(SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		adapter=new SignAdapter(this, 1, type);
		// Using the no-data refresh layout as the empty view keeps pull-to-refresh available when
		// the list has no rows.
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
}
   
	private void initSwipeLayout(SwipeRefreshLayout layout) {
			layout.setColorSchemeResources(R.color.main_green,R.color.main_blue);
			// Places the spinner 30 dp below the top, converted to pixels for this screen.
			layout.setProgressViewOffset(false, 0,KScreen.dip2px(SignActivity.this, 30f));
			layout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					getServ();
				}
			});
	}
	
	private void setYearAndMonth(){
		currYear=cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so October reads as 9 and currMonth becomes 10.
		currMonth=cal.get(Calendar.MONTH) + 1;
	}
	
	private void getLocal() {
		// The spinner stays on until the getServ callback turns it off. If no local rows are
		// found, the adapter keeps its previous rows until then.
		swipeRefreshLayout.setRefreshing(true);
		setYearAndMonth();
		list = (ArrayList<Sign>) new SignFace(this).getLocalList(houseid,userid,currYear,currMonth);
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// Runs whether or not local rows were found, so the server's list is the one left showing.
		getServ();
	}

	private void getServ() {
		setYearAndMonth();
		new SignFace(this).getList(houseid,userid,currYear,currMonth, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Both layouts are stopped because the refresh may have started from either one,
				// depending on whether the list was empty.
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutNoData.setRefreshing(false);
				// Only a response accepted by requestResult changes the list; otherwise the
				// adapter keeps its rows.
				if (requestResult(SignActivity.this, rsq, list)) {
					
					if (rsq.data == null) {
						// A null payload means the month has no records, so the list is cleared,
						// the empty view shows and the user is asked to pick another month.
						list = null;
						ToastUtils.getToast(SignActivity.this, "本月暂无数据，请选择其它月份");
					} else{						
						list = (ArrayList<Sign>) rsq.data;
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}
	
	/**
	 * 初始化数据选择弹窗
	 */
	private void iniPopupwindow() {
		if (mPopupWindow == null) {
			// initPopuWindow below replaces this bare instance with a sized and styled one.
			mPopupWindow = new PopupWindow();
			popupView = LayoutInflater.from(this).inflate(R.layout.tab_data_clirk_popup_layout, null);
			initPopuWindow(popupView);
			TextView okTxt = (TextView) popupView.findViewById(R.id.tab_login_area_ok_txt);
			numberView = (TabNumberDataView) popupView.findViewById(R.id.tab_data_clirck_numview);
			numberView.setDisPlayData(true, true, false);
			okTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					numberPickerOk(v);
				}
			}); 
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the selected state that showPupupWindow gives the title icon.
					titleimg.setSelected(false);
				}
			});
		}
		// Runs on every call, even when the popup already exists, so the title always shows the
		// picker's current date.
		titletxt.setText("" + numberView.getDataInString());
	}

	/*
	 * 点击弹窗取消按钮的触发事件
	 */
	public void numberPickerCancel(View view) {
		// Takes a View so it matches the click-handler signature.
		mPopupWindow.dismiss();

	}

	/*
	 * 点击弹出窗口中的确定按钮触发事件
	 */
	public void numberPickerOk(View view) {
		mPopupWindow.dismiss();
		// setYearAndMonth reads cal, so the new calendar sets the month that getLocal loads next.
		cal = numberView.getDataInCalendar();
		titletxt.setText("" + numberView.getDataInString());
		getLocal();
	}
	
	
	/**
	 * 弹出选择窗口
	 */
	private void showPupupWindow(){
		if(mPopupWindow==null){
			iniPopupwindow();
		}
		titleimg.setSelected(true);
		mPopupWindow.showAtLocation(titleLayout, Gravity.CENTER, 0,0);
	}

	/**
	 * 实例化窗口并设置参数
	 */
	@SuppressWarnings("deprecation")
	public void initPopuWindow(View view) {
		// Width is five sixths of the screen, so a screen 1080 pixels wide gives 900.
		mPopupWindow = new PopupWindow(view, KScreen.screenSize.x * 5 / 6, LayoutParams.WRAP_CONTENT);
		// With a background set, touches outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sheet_choosetime));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
	}
}
