/*
 * Drives the main screen: it binds the title bar, a dropdown category menu and two house lists. It
 * loads a locally stored list first and then replaces it with the server list, giving both pinyin
 * sort letters and splitting them by build state. Separately it requests AMap location updates and
 * reverse-geocodes the stored area coordinates. From the returned province or city it prepares the
 * offline map catalogue on a worker thread, then starts a download on Wi-Fi, with the Handler
 * field carrying that work back. init must run before getNewData because it creates the views and
 * adapters.
 */
package com.evvimex.worklib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.NetWorkUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.activity.BaseActivity;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.adapter.HouseAdapter;
import com.evvimex.lib.adapter.MainItemsAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.lib.utils.CharacterParserUtils;
import com.evvimex.lib.utils.PinyinComparatorUtils;
import com.evvimex.lib.utils.SPUtils;
import com.evvimex.lib.utils.ULog;
import com.evvimex.lib.view.ScrollListView;
import com.evvimex.worklib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <b>Title:</b>Main<br/>
 * <b>Description:</b>主view类<br/>
 *
 */
public class Main implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, OfflineMapManager.OfflineMapDownloadListener{
	/**
	 * Host activity; every view lookup, toast, preference read and SDK object below uses it as
	 * context.
	 */
	private BaseActivity activity;
	private ImageView backimg,titleimg,rightimg;
	private TextView titletxt;
	private LinearLayout titleLayout;
	private RelativeLayout itemsLayout;
	private ListView items;
	/**
	 * Index of the chosen dropdown entry and of the group in lists that adapter2 shows: 0 is build
	 * state 1, 1 is state 0, 2 is state 2, as built by initLists.
	 */
	private int currPosition;
	// 任务列表适配器
	private MainItemsAdapter itemsAdapter;
	/**
	 * Panel above the lists; getNewData shows it only when the stored recent list has entries.
	 */
	private LinearLayout llLatest;
	//适配器
	private HouseAdapter adapter1,adapter2;
	//页面列表
	private ScrollListView listview1,listview2;
	//刷新新控件
	private SwipeRefreshLayout swipeRefreshLayout1;
	/**
	 * Current list after selectData and sorting; replaced wholesale by the local load and then by
	 * each accepted server reply.
	 */
	public ArrayList<House> houses;
	/**
	 * Three build-state groups rebuilt from houses by initLists, or null when houses is empty.
	 */
	private ArrayList<ArrayList<House>> lists;

//高德地图
	private LocationManagerProxy mAMapLocationManager;
 	private GeocodeSearch geocoderSearch;//高德地图解析地址
	/**
	 * Created on the worker thread in initOfflineMapData and destroyed by MainActivity.onDestroy;
	 * null until the catalogue has been built.
	 */
	public OfflineMapManager amapManager = null;//地图下载
	private List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
	/**
	 * Offline map groups: keys 0 to 2 hold the overview, single-city and Hong Kong/Macau groups,
	 * and key i+3 holds the cities of province i.
	 */
	private HashMap<Object, List<OfflineMapCity>> cityMap = new HashMap<Object, List<OfflineMapCity>>();
	/**
	 * Static, so the name and type chosen by downOffLineMap are shared by every Main instance;
	 * onCheckUpdate compares update names against it.
	 */
	private static String mCityName = "";
	private static int mCityType = 1;//类别（省份：1；城市：2）
	/**
	 * Both stay -1 until initOfflineMapData finds mCityName; checkOfflineIsInit refuses to
	 * download while either is -1.
	 */
	private int mPPosition = -1;//省份（第几个）
	private int mCPosition = -1;//城市（第几个）
	/**
	 * Message codes for handler: DISMISS_INIT_DIALOG follows catalogue setup and starts the
	 * download, UPDATE_LIST logs the download state.
	 */
	private static final int DISMISS_INIT_DIALOG = 1;
	private static final int UPDATE_LIST = 0;
	//拼音解析与排序
    private CharacterParserUtils characterParser;
    private PinyinComparatorUtils pinyinComparator;
	
	private ArrayList<House> mLatestList;
	/**
	 * @param activity
	 */
	public Main(BaseActivity activity) {
		this.activity = activity;
		activity.setContentView(R.layout.a_main);
		// Geocoder results arrive in onRegeocodeSearched, which starts the offline map chain.
		geocoderSearch = new GeocodeSearch(this.activity);  
		geocoderSearch.setOnGeocodeSearchListener(this);
		this.characterParser = new CharacterParserUtils();
		pinyinComparator = new PinyinComparatorUtils();
		// Only reverse-geocodes when the stored coordinate string has a comma past its first
		// character; handler already exists here because field initializers run before this body.
		if(!TextUtils.isEmpty(BaseApplication.currentAreaCoordinates)&&BaseApplication.currentAreaCoordinates.indexOf(",")>0)
		{
			getAddress(BaseApplication.strToLonLatlng(BaseApplication.currentAreaCoordinates));
		}
	}
	
	/**
	 * 初始化view
	 */
	public void init(){
		// Starts on the first group; views must exist before getLocal, which touches the refresh
		// layout and adapters.
		currPosition=0;
		 initView();
		 getLocal();
		 startLocation();
		 activity.chkUpdate(false);
	}
	
	/**
	 * 
	 * <b>Title:</b>getNewData<br/>
	 * <b>Description:</b>获取新消息列表<br/>
	 */
	public void getNewData(){
		// Reads a JSON array stored per user id; an empty or missing value changes nothing, so the
		// panel keeps its previous visibility.
		String spHouseData=(String)SPUtils.get(activity, "random_key-"+BaseApplication.currentUser.getUserid(), "");
		if(!TextUtils.isEmpty(spHouseData)){
			// A non-empty array fills adapter1 and shows the panel; an empty one hides it.
			ArrayList<House> tempHouses=(ArrayList<House>) JSONArray.parseArray(spHouseData, House.class);
			if(tempHouses!=null&&tempHouses.size()>0){
				llLatest.setVisibility(View.VISIBLE);
			    adapter1.setList(tempHouses);
			    adapter1.notifyDataSetChanged();
			}else{
				llLatest.setVisibility(View.GONE);
			}
		}
		
	}
	
    /**
     * 初始化view
     */
	private void initView(){
		backimg = (ImageView)activity.findViewById(R.id.az_title_include_back_img);
		titleimg=(ImageView)activity.findViewById(R.id.az_title_include_icon);
		titletxt = (TextView)activity.findViewById(R.id.az_title_include_txt);
		titletxt.setText("在建工程");
		rightimg = (ImageView)activity.findViewById(R.id.az_title_include_search_img);
		titleLayout=(LinearLayout)activity.findViewById(R.id.az_title_include_layout);
		llLatest=(LinearLayout)activity.findViewById(R.id.ll_latest);
		itemsLayout=(RelativeLayout)activity.findViewById(R.id.items_layout);
		items=(ListView)activity.findViewById(R.id.lv_items);
		listview1=(ScrollListView)activity.findViewById(R.id.at_list1);
		listview2=(ScrollListView)activity.findViewById(R.id.at_list2);
		rightimg.setVisibility(View.VISIBLE);
		backimg.setVisibility(View.GONE);
		titleimg.setVisibility(View.VISIBLE);
		titleLayout.setClickable(true);
		swipeRefreshLayout1=(SwipeRefreshLayout)activity.findViewById(R.id.swipe_layout1);
		initSwip(swipeRefreshLayout1);

		// A click on the layer around the menu closes it.
		itemsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideItems();
			}
		});
		// A title tap toggles the dropdown according to the menu layer's current visibility.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemsLayout.getVisibility()==View.GONE)
				{//显示下拉菜单
					showItems();
				}else
				{//隐藏下拉菜单
					hideItems();
				}
			}
		});
		rightimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity,SettingActivity.class));
			}
		});
		items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting an entry switches group, titles the bar with the entry's name and
				// rebuilds the list; false lets an empty group show a toast.
				hideItems();
				((MainItemsAdapter)items.getAdapter()).setSelectedItem(position);
				currPosition=position;
				titletxt.setText(itemsAdapter.getItem(position).get("name").toString());
				updateAdapter(false);
			}
		});
		// Both house lists use HouseAdapter mode 1; adapter1 holds the recent list, adapter2 the
		// current group.
		itemsAdapter=new MainItemsAdapter(activity,2);
		items.setAdapter(itemsAdapter);
		adapter1=new HouseAdapter(activity, 1);
		listview1.setAdapter(adapter1);
		adapter2=new HouseAdapter(activity, 1);
		listview2.setAdapter(adapter2);
	}
	
	/**
	 * 
	 * <b>Title:</b>initSwip<br/>
	 * <b>Description:</b>刷新控件<br/>
	 * @param sLayout
	 */
	private void initSwip(SwipeRefreshLayout sLayout){
		sLayout.setProgressViewOffset(false, 0,
				KScreen.dip2px(activity, 30.0F));//设置从什么地方开始（去掉原点）
		sLayout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		sLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only refetches from the server; the spinner stops in getServ's
				// callback.
				getServ();
		}});
	}
	/**
	 * 
	 * <b>Title:</b>getLocal<br/>
	 * <b>Description:</b>获取本地数据<br/>
	 */
	private void getLocal(){
		// The spinner stays on until the server reply, even when the local read fails.
		swipeRefreshLayout1.setRefreshing(true);
		try {
			ArrayList<House> tempHouse=(ArrayList<House>) new HouseFace(activity).getLocalList();
			houses=selectData(tempHouse);
			if(houses!=null&&houses.size()>0){
				Collections.sort(houses, pinyinComparator);
			}
			// true suppresses the empty-group toast for cached data.
			updateAdapter(true);
		} catch (Exception e) {
			ULog.e("ex----" + e.toString());
			e.printStackTrace();
		}
		// Runs after the local attempt whatever its outcome.
		getServ();
	}
	/**
	 * 
	 * <b>Title:</b>selectData<br/>
	 * <b>Description:</b>按地址拼音首字母设置排序字母<br/>
	 * @param houses
	 * @return
	 */
	private ArrayList<House> selectData(ArrayList<House> houses) {
		try
		{
			if (houses != null && houses.size() > 0) {
				String sortString;
				for (int i = 0; i < houses.size(); i++) {
					// The first pinyin letter, upper-cased, becomes the sort key. A first
					// character outside A–Z, such as a digit, or an empty address is filed under "A".
					String address = houses.get(i).getClientHouresAdd();
					sortString = TextUtils.isEmpty(address) ? "" : this.characterParser
							.getSelling(address)
							.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						houses.get(i).setSortLetters(sortString);
					} else {
						houses.get(i).setSortLetters("A");
					}
				}
			}
			else
			{
				// Null or empty input yields a new empty list, so callers never receive null.
				houses	=	new ArrayList<House>();
			}
		}
		catch (Exception e)
		{
			// A failure partway leaves later houses without a new sort letter, but the list is
			// still returned.
			e.printStackTrace();
		}
		return houses;
	}
	/**
	 * 
	 * <b>Title:</b>getServ<br/>
	 * <b>Description:</b>获取服务器数据<br/>
	 */
	private void getServ(){
		new HouseFace(activity).getList(new OnHttpbackLinstener() {
			
			@Override
			public void onBack(HttpRsq rsq) {
				// Stops the spinner on any reply, failures included, before the result is checked.
				swipeRefreshLayout1.setRefreshing(false);
				// requestResult decides whether rsq carries a usable list; otherwise the current
				// houses stay shown.
				if(activity.requestResult(activity, rsq, houses)){
					@SuppressWarnings("unchecked")
					ArrayList<House> tempHouse=(ArrayList<House>) rsq.data;
					houses=selectData(tempHouse);
					if(houses!=null&&houses.size()>0){
						Collections.sort(houses, pinyinComparator);
					}
					updateAdapter(false);
				}
		}});
	}
	
	/**
	 * 
	 * <b>Title:</b>showItems<br/>
	 * <b>Description:</b>显示菜单列表<br/>
	 */
	private void showItems(){
		// The title icon's selected state mirrors whether the menu is open.
		titleimg.setSelected(true);
		itemsLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 
	 * <b>Title:</b>hideItems<br/>
	 * <b>Description:</b>隐藏菜单列表<br/>
	 */
	private void hideItems(){
		itemsLayout.setVisibility(View.GONE);
		titleimg.setSelected(false);
	}
	
	/**
	 * 
	 * <b>Title:</b>updateAdapter<br/>
	 * <b>Description:</b>updateAdapter<br/>
	 */
	private void updateAdapter(boolean isLocal){
		// Regroups from houses on every call, so a new list or a new selection is reflected.
		initLists();
		// Null lists means there are no houses at all, and adapter2 is then cleared.
		if(lists!=null&&lists.get(currPosition)!=null&&lists.get(currPosition).size()>0){
			adapter2.setList(lists.get(currPosition));
		}else{
			adapter2.setList(null);
			if(!isLocal){
				ToastUtils.getToast(activity, "此分类下暂无数据");
			}
		}
		adapter2.notifyDataSetChanged();
	}

	/**
	 * 
	 * <b>Title:</b>initLists<br/>
	 * <b>Description:</b>根据类别拆分列表list<br/>
	 */
	private void initLists(){
		ArrayList<House> doingList=new ArrayList<House>();
		ArrayList<House> standList=new ArrayList<House>();
		ArrayList<House> endList=new ArrayList<House>();
		// The outer list is reused, but the three groups are new on each call.
		if(lists==null){
			lists=new ArrayList<ArrayList<House>>();
		}else{
			lists.clear();
		}
		if(houses!=null&&houses.size()>0){
			for (House house : houses) {
				// Houses with any other build state are left out of every group.
				if(house.getBulidstate()==0){
					standList.add(house);
				}else if(house.getBulidstate()==1){
					doingList.add(house);
				}else if(house.getBulidstate()==2){
					endList.add(house);
				}
			}
			// Order is state 1, state 0, state 2; currPosition indexes this order, so position 0
			// shows state 1.
			lists.add(doingList);
			lists.add(standList);
			lists.add(endList);
		}else{
			// updateAdapter tests for null here rather than for three empty groups.
			lists=null;
		}
	}
//**************高德地图start
	/**
	 * 启动定位
	 */
	private void startLocation(){
		// Clears any earlier proxy first, so a repeat call does not leave a second listener
		// registered.
		stopLocation();
		if(mAMapLocationManager == null){
			mAMapLocationManager = LocationManagerProxy.getInstance(activity);
			//参数依次为：定位provider、时间间隔（毫秒）、距离间隔（米）、定位监听者
			mAMapLocationManager.requestLocationData("lbs", 10000, 10, this);
		}
	}
	/**
	 * 销毁定位
	 */
	public void stopLocation(){
		// Tolerates a null manager, so it can run before startLocation or more than once.
		if(mAMapLocationManager != null){
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 系统定位回调，未使用
	 */
	@Override
	public void onLocationChanged(Location location) {}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only an error code of 0 updates the shared currentLocation; failed fixes keep the
		// previous value.
		if (aLocation != null &&aLocation.getAMapException().getErrorCode() == 0) {
			//获取位置信息
			BaseApplication.currentLocation=new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
		}
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
	
	/**
	 * 响应逆地理编码
	 */
	private void getAddress(final LatLonPoint latLonPoint) {
    	//200表示搜索范围，"autonavi"表示地图没有更改过，用高德地图，否则用其他地图经纬度
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {}

	/**
	 * 逆地理编码查询回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Needs code 0 and a formatted address; the province and city fields then choose what to
		// download.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String province=result.getRegeocodeAddress().getProvince();
				String city=result.getRegeocodeAddress().getCity();				
				downOffLineMap(province,city);
			}
		}
	}
	/**
	 * 
	 * <b>Title:</b>downOffLineMap<br/>
	 * <b>Description:</b>离线地图<br/>
	 * @param province
	 * @param city
	 */
	private void downOffLineMap(String province,String city){
		//有城市时按城市下载，否则按省份下载
		int type = 1;//类别（省份：1；城市：2）
		// Example: a city named X市 becomes X with type 2; an empty city falls back to the province
		// with 市 removed and type 1.
		if(!TextUtils.isEmpty(city)){
			city = city.replace("市", "");
			type = 2;
		}else{
			city = province.replace("市", "");
		}
		mCityName = city;
		mCityType = type;
		ULog.e("获取到的下载地图名称:" + mCityName);
		this.initOfflineMap();
	}
	/**
	 * 
	 * <b>Title:</b>initOfflineMap<br/>
	 * <b>Description:</b>在子线程中初始化离线地图数据<br/>
	 */
	private void initOfflineMap() {
		// Runs on a new thread with its own Looper so a Handler can be created there; the posted
		// task builds the catalogue, then quits the loop so the thread ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						initOfflineMapData();
						// handler was created on the thread that built Main, so the download
						// starts there rather than on this worker.
						handler.sendEmptyMessage(DISMISS_INIT_DIALOG);
						handler.removeCallbacks(this);
						Looper.myLooper().quit();// 别忘记最后退出looper。
					}
				}, 10);
				Looper.loop();
			}
		}).start();
	}
	/**
	 * 
	 * <b>Title:</b>initOfflineMapData<br/>
	 * <b>Description:</b>initOfflineMapData<br/>
	 */
	private void initOfflineMapData() {
		// 离线地图下载控制器
		amapManager = new OfflineMapManager(activity,this);
		provinceList = amapManager.getOfflineMapProvinceList();
		List<OfflineMapProvince> directCityList = new ArrayList<OfflineMapProvince>();
		List<OfflineMapCity> directCityOfflineList = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> gatmall = new ArrayList<OfflineMapCity>();
		List<OfflineMapCity> gaiyaotu = new ArrayList<OfflineMapCity>();
		// Province i is stored at key i+3, leaving keys 0 to 2 for the groups added below.
		// Example: a province at index 2 with five cities is stored at key 5 as [province as city,
		// city1..city5].
		for (int i = 0; i < provinceList.size(); i++) {
			OfflineMapProvince offlineMapProvince = provinceList.get(i);
			List<OfflineMapCity> cityLists = new ArrayList<OfflineMapCity>();
			OfflineMapCity aMapCity = getCicy(offlineMapProvince);// 转为city
			if (offlineMapProvince.getCityList().size() != 1) {
				// 将OfflineMapProvince转为的city添加到cityLists第0位
				cityLists.add(aMapCity);
				cityLists.addAll(offlineMapProvince.getCityList());
			} else {
				// 只含一个城市的省份
				directCityOfflineList.add(aMapCity);
				directCityList.add(offlineMapProvince);
			}
			cityMap.put(i+3, cityLists);
		}
		// 省份前添加全国概要图，直辖市，港澳
		OfflineMapProvince p1 = new OfflineMapProvince();
		p1.setProvinceName("概要图");// 0
		// Header entries at positions 0 to 2 mirror cityMap keys 0 to 2.
		provinceList.add(0, p1);
		OfflineMapProvince p2 = new OfflineMapProvince();
		p2.setProvinceName("直辖市");// 1
		provinceList.add(1, p2);
		OfflineMapProvince p3 = new OfflineMapProvince();
		p3.setProvinceName("港澳");// 2
		provinceList.add(2, p3);
		
		// 删除只含一个城市的省份
		provinceList.removeAll(directCityList);
		OfflineMapProvince p4;
		for(Iterator<OfflineMapProvince> imp4 = directCityList.iterator();imp4.hasNext();){
			p4 = imp4.next();
			// Among single-city provinces, Hong Kong and Macau go to group 2 and the nationwide
			// overview to group 0.
			if(p4.getProvinceName().contains("香港") || p4.getProvinceName().contains("澳门")){
				gatmall.add(getCicy(p4));
			}else if(p4.getProvinceName().contains("全国概要图")){
				gaiyaotu.add(getCicy(p4));
			}
		}
		// Any failure here is printed, and the groups are stored as they stand.
		try {
			directCityOfflineList.remove(4);
			directCityOfflineList.remove(4);
			directCityOfflineList.remove(4);
		} catch (Throwable e) {e.printStackTrace();}
		
		cityMap.put(0, gaiyaotu);
		cityMap.put(1, directCityOfflineList);	
		cityMap.put(2, gatmall);	
		// Keys run from 0 to size-1 without gaps, so every get returns a list; the last entry
		// whose name equals mCityName sets both positions. Example: matching city3 at key 5 gives
		// mPPosition 5 and mCPosition 3.
		for (int i = 0; i < cityMap.size(); i++) {
			List<OfflineMapCity> cityList = cityMap.get(i);
			for (int j = 0; j < cityList.size(); j++) {
				if(cityList.get(j).getCity().equals(mCityName)){
					mPPosition = i;
					mCPosition = j;
				}
			}
		}
	}
	
	//下载离线地图
	private void downOfflineMap() {
		try {
			// Only downloads on Wi-Fi with a matched city; type 1 downloads by province name,
			// otherwise by city name.
			if(checkOfflineIsInit()){
				if(mCityType == 1){
					amapManager.downloadByProvinceName(mCityName);
				}else{
					amapManager.downloadByCityName(mCityName);
				}
			}
		} catch (AMapException e) {
			ULog.e("离线地图 异常"+e.getErrorMessage());
		}
		// The state is logged whether or not a download started.
		handler.sendEmptyMessage(UPDATE_LIST);
	}
	//下载条件检测
	private Boolean checkOfflineIsInit(){
		//判断网络连接状态
		if(!NetWorkUtils.isNetworkAvailable(activity)){
			return false;
		}else{
			if(!NetWorkUtils.isWifi(activity)){
				return false;
			}
		}
		//判断城市名称和对应列表
		if(TextUtils.isEmpty(mCityName) || mPPosition == -1 || mCPosition == -1 || amapManager == null || cityMap == null || cityMap.size() <= 0){
			return false;
		}
		return true;
	}
	/**
	 * 
	 * <b>Title:</b>OfflineMapProvince转为OfflineMapCity<br/>
	 * <b>Description:</b>OfflineMapProvince转为OfflineMapCity<br/>
	 * @param aMapProvince
	 * @return
	 */
	public OfflineMapCity getCicy(OfflineMapProvince aMapProvince){
		// Copies name, size, progress, state and URL so a province can sit in a city list.
		OfflineMapCity aMapCity = new OfflineMapCity();
		aMapCity.setCity(aMapProvince.getProvinceName());
		aMapCity.setSize(aMapProvince.getSize());
		aMapCity.setCompleteCode(aMapProvince.getcompleteCode());
		aMapCity.setState(aMapProvince.getState());
		aMapCity.setUrl(aMapProvince.getUrl());
		return aMapCity;
	}
	
	private void update(){
		try {
			if(cityMap == null || cityMap.size() <= 0 || (TextUtils.isEmpty(mCityName))){
				return;
			}
			// With no match mPPosition is -1, the map returns null, and the resulting exception is
			// caught and logged below.
			OfflineMapCity mapCity = cityMap.get(mPPosition).get(mCPosition);
			if(mapCity == null){
				return;
			}
			// Re-reads the entry from the manager to get its live state and progress.
			mapCity = amapManager.getItemByCityName(mapCity.getCity());
			int status = mapCity.getState();
			int percentage = mapCity.getcompleteCode();
			// Maps the manager's state code to a log line; codes not listed are logged as not
			// downloaded.
			if (status == 4) {
				ULog.e("下载状态:安装完成");
			} else if (status == 2) {
				ULog.e("下载状态:等待中");
			} else if (status == 0) {
				ULog.e("下载状态:正在下载" + percentage +"%");
			} else if (status == 1) {
				ULog.e("下载状态:正在解压" + percentage +"%");
			} else if (status == 0) {
				ULog.e("下载状态:下载");
			} else if (status == 3) {
				ULog.e("下载状态:暂停中");
			} else {
				ULog.e("下载状态:未下载");
			}
		} catch (Exception e) {
			ULog.e("离线地图更新异常:" + e.getLocalizedMessage());
		}
	}

	/**
	 * 离线地图下载回调方法
	 */
	@Override
	public void onDownload(int status, int completeCode, String downName) {
		// Status 0 reports progress, and on mobile data the download is paused, as it also is on
		// status 101.
		switch (status) {
		case 0:
			ULog.e("download: " + completeCode + "%" + "," + downName);
			//不是wifi网络自动暂停
			if(NetWorkUtils.isNetworkAvailable(activity) && !NetWorkUtils.isWifi(activity)){
				amapManager.pause();
			}
		    break;
		case 1:
			ULog.e("unzip: " + completeCode + "%" + "," + downName);
			break;
		case 3:
			ULog.e("pause: " + completeCode + "%" + "," + downName);
			break;
		case -1:
			ULog.e("download:  ERROR " + downName);
			break;
		case 102:
			ULog.e("download:  EXCEPTION_AMAP " + downName);
			break;
		case 101:
			ULog.e("download:  EXCEPTION_NETWORK_LOADING (网络异常)" + downName);
			amapManager.pause();//下载暂停
			break;
		case 103:
			ULog.e("download:  EXCEPTION_SDCARD " + downName);
			break;
		case 4:
			ULog.e(mCityName + "离线地图下载完成");
			break;
		default:
			break;
		}
		// Every callback ends by logging the current state through handler.
		handler.sendEmptyMessage(UPDATE_LIST);
	}

	@Override
	public void onCheckUpdate(boolean hasNew, String name) {
		// Only an update for the current mCityName restarts the download.
		if(hasNew){
			if(mCityName.equals(name)){
				ULog.e(name + " 地图有更新");
				downOfflineMap();
			}
		}
	}

	@Override
	public void onRemove(boolean success, String name, String describe) {
		ULog.e("onRemove " + name + " : " + success + " , " + describe);
		handler.sendEmptyMessage(UPDATE_LIST);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DISMISS_INIT_DIALOG:
				// downOfflineMap sends UPDATE_LIST too, so update runs twice after setup.
				downOfflineMap();
				handler.sendEmptyMessage(UPDATE_LIST);
				break;
			case UPDATE_LIST:
				update();
				break;
			}
		};
	};
//**************高德地图end
	
	
}
