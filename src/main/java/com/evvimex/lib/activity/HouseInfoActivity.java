/*
 * Shows the details and contact numbers of one house, keyed by a bill number taken from the
 * launching intent. onCreate picks the bill number, and iniLayout binds the views and starts
 * loading. getLocal paints locally stored data at once, then getServ fetches from the server and
 * paints again. Both sources land in currenthouse, and init copies it into the views and wires the
 * call buttons, so init must only run once currenthouse is non-null. Pulling the swipe layout
 * reruns the whole local-then-server sequence.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.HouseInfo;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.lib.utils.TitleUtils;

public class HouseInfoActivity extends BaseActivity {

	private TextView zone, addr, money, type, size, jz, style, taocan, xq,
			from, clientName, clientTel, managerName, managerTel, sjsTel,
			sjsName, jlTel, jlName, kfTel, kfName, jl;
	private RelativeLayout managerLayout;
	private ImageView tel, tel2, tel3, tel4, tel5;
	/**
	 * Set only when appType is 1. iniLayout reads its project category, so it is replaced by an
	 * empty House rather than left null.
	 */
	private House proHouse; 
	private HouseInfo currenthouse;
	/**
	 * Key for both the local lookup and the server request. It is never null after onCreate, and
	 * is an empty string when the intent carried none.
	 */
	private String billno;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_house_info);
		Intent intent = getIntent();
		// With appType 1 the "House" extra is a serialized House; otherwise the same key carries
		// the bill number as a plain string.
		if(BaseApplication.appType == 1){//项目
			proHouse = (House) intent.getSerializableExtra("House");
			if (proHouse == null)
				proHouse= new House(); 
			billno = proHouse.getBillno();
		}else{
			billno = intent.getStringExtra("House");
			if (billno == null)
				billno="";
		}
		iniLayout();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "房屋信息", null);
		zone = (TextView) findViewById(R.id.zone);
		addr = (TextView) findViewById(R.id.addr);
		money = (TextView) findViewById(R.id.money);
		type = (TextView) findViewById(R.id.type);
		size = (TextView) findViewById(R.id.size);
		jz = (TextView) findViewById(R.id.jz);
		style = (TextView) findViewById(R.id.style);
		taocan = (TextView) findViewById(R.id.taocan);
		xq = (TextView) findViewById(R.id.xq);
		from = (TextView) findViewById(R.id.from);
		clientName = (TextView) findViewById(R.id.client_name);
		clientTel = (TextView) findViewById(R.id.client_tel);
		managerLayout = (RelativeLayout) findViewById(R.id.manager_layout);
		managerName = (TextView) findViewById(R.id.manager_name);
		managerTel = (TextView) findViewById(R.id.manager_tel);
		sjsName = (TextView) findViewById(R.id.sjs_name);
		sjsTel = (TextView) findViewById(R.id.sjs_tel);
		jlName = (TextView) findViewById(R.id.jl_name);
		jlTel = (TextView) findViewById(R.id.jl_tel);
		jl = (TextView)findViewById(R.id.jl);
		kfName = (TextView) findViewById(R.id.kf_name);
		kfTel = (TextView) findViewById(R.id.kf_tel);
		tel = (ImageView) findViewById(R.id.btn_client_tel);
		tel2 = (ImageView) findViewById(R.id.btn_manager_tel);
		tel3 = (ImageView) findViewById(R.id.btn_jl_tel);
		tel4 = (ImageView) findViewById(R.id.btn_sjs_tel);
		tel5 = (ImageView) findViewById(R.id.btn_kf_tel);
		// Category 0 keeps the manager row and labels the supervision row "监理"; any other category
		// hides the manager row and relabels it "工程管家". Other app types leave the layout's own
		// defaults.
		if(BaseApplication.appType == 1){
			if (proHouse.getProjectcategory()==0){
				managerLayout.setVisibility(View.VISIBLE);
				jl.setText("监理");
			}else{
				managerLayout.setVisibility(View.GONE);
				jl.setText("工程管家");
			}
		}
		// Must be bound before getLocal, which turns on this spinner first thing.
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		initSwipeLayout(swipeRefreshLayout);
		getLocal();
	}

	private void initSwipeLayout(final SwipeRefreshLayout swipeRefreshLayout2) {
		swipeRefreshLayout2.setColorSchemeResources(R.color.main_green ,  R.color.main_blue);
		swipeRefreshLayout2.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30.0F));
		// A pull reloads both the local copy and the server data.
		swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getLocal();
			}
		});
	}

	private void init() {
		// Fields are copied as they are, except that the contract amount and the area get a unit
		// suffix, e.g. 85 becomes "85m²".
		zone.setText(currenthouse.getClientHouresAdd());
		addr.setText(currenthouse.getClientDecordteplace());
		money.setText(currenthouse.getContract()+"元");//合同金额
		type.setText(currenthouse.getClientHourcingtype());
		size.setText(currenthouse.getClientCoveredplace()+"m²");
		jz.setText(currenthouse.getClientLiveplace());
		style.setText(currenthouse.getClientDecro());
		taocan.setText(currenthouse.getClientCombor());
		xq.setText(currenthouse.getDecorateproperties());
		from.setText(currenthouse.getClientsource());
		clientName.setText(currenthouse.getClientname());
		clientTel.setText(currenthouse.getClientphone());
		managerName.setText(currenthouse.getProjectmanager());
		managerTel.setText(currenthouse.getProjectmanagerphone());
		sjsName.setText(currenthouse.getSjbcy());
		sjsTel.setText(currenthouse.getSjsphone());
		jlName.setText(currenthouse.getSupervision());
		jlTel.setText(currenthouse.getSupervisionphone());
		kfName.setText(currenthouse.getCsname());
		kfTel.setText(currenthouse.getCsphone());

		// Each call button turns INVISIBLE, keeping its space, when its number is empty. Otherwise
		// its listener reads currenthouse at click time, so after a server refresh it dials the
		// newer number. A false return from getCall shows an invalid-number toast.
		if (currenthouse.getClientphone().equals("")) {
			tel.setVisibility(View.INVISIBLE);
		}else{
			tel.setVisibility(View.VISIBLE);
			tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!BaseApplication.getCall(HouseInfoActivity.this, currenthouse.getClientphone()))
						ToastUtils.getToast(HouseInfoActivity.this, "号码不正确");
				}
			});
		}

		if (currenthouse.getProjectmanagerphone().equals("")) {
			tel2.setVisibility(View.INVISIBLE);
		}else{
			tel2.setVisibility(View.VISIBLE);
			tel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!BaseApplication.getCall(HouseInfoActivity.this, currenthouse.getProjectmanagerphone()))
						ToastUtils.getToast(HouseInfoActivity.this, "号码不正确");
				}
			});
		}

		if (currenthouse.getSupervisionphone().equals("")) {
			tel3.setVisibility(View.INVISIBLE);
		}else{
			tel3.setVisibility(View.VISIBLE);
			tel3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!BaseApplication.getCall(HouseInfoActivity.this, currenthouse.getSupervisionphone()))
						ToastUtils.getToast(HouseInfoActivity.this, "号码不正确");
				}
			});
		}

		if (currenthouse.getSjsphone().equals("")) {
			tel4.setVisibility(View.INVISIBLE);
		}else{
			tel4.setVisibility(View.VISIBLE);
			tel4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!BaseApplication.getCall(HouseInfoActivity.this, currenthouse.getSjsphone()))
						ToastUtils.getToast(HouseInfoActivity.this, "号码不正确");
				}
			});
		}

		if (currenthouse.getCsphone().equals("")) {
			tel5.setVisibility(View.INVISIBLE);
		}else{
			tel5.setVisibility(View.VISIBLE);
			tel5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!BaseApplication.getCall(HouseInfoActivity.this, currenthouse.getCsphone()))
						ToastUtils.getToast(HouseInfoActivity.this, "号码不正确");
				}
			});
		}
	}

	private void getLocal() {
		// The spinner is stopped only in the server callback, so it stays on until the request
		// answers.
		swipeRefreshLayout.setRefreshing(true);
		// A stored record, if any, is shown right away; the server request runs either way.
		currenthouse = new HouseFace(this).getLocalInfo(billno);
		if(currenthouse!=null){
			init();
		}
		getServ();
	}

	/**
	 * 请求网络
	 */
	private void getServ() {
		new HouseFace(this).getInfo(billno, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq result) {
				swipeRefreshLayout.setRefreshing(false);
				// currenthouse, possibly still null, is passed along with the response. The views
				// are repainted only when the call succeeds and brings data; otherwise the local
				// copy stays on screen.
				if (requestResult(HouseInfoActivity.this,  result, currenthouse)) {
					if(result.data!=null){
						currenthouse = (HouseInfo) result.data;
						init();
					}
					else{
						ToastUtils.getToast(HouseInfoActivity.this, "当前暂无数据");
					}
				}
			}
		});
	}
}
