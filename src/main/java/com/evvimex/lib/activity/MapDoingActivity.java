/*
 * Shows a map with a house's location, its allowed check-in range and the device's live position,
 * and lets the user submit a check-in marked normal or abnormal by distance. onCreate reads the
 * House from the intent and wires the title button and the map. Once the map has loaded, the
 * markers and range circle are drawn and location updates start. Each fix updates localLatLng,
 * distancePost and abnormal, which the title-button handler passes to signinSubmit. A 20-second
 * countdown shows progress text while locating and is cancelled when a fix lands within range.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tallebex.utils.NetWorkUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.utils.ULog;

public class MapDoingActivity extends BaseActivity implements AMapLocationListener,AMap.OnMapLoadedListener,AMap.OnMarkerClickListener{
	private MapView mapView;
	private AMap aMap;
	private LatLng houseLatlng,localLatLng;
	private Marker marker;
	private House house;
	/**
	 * 1 means outside the range or no in-range fix yet; it becomes 0 only after a fix within
	 * house.getRange(). Starting at 1 means a submit before any in-range fix goes through the
	 * confirmation dialog.
	 */
	private int abnormal=1;
	private RelativeLayout infoLayout;
	private TextView infoTxt,infoBtn;
	private CountDownTimer countDownTimer;
	/**
	 * Metres from the house to the last fix. It starts at 100000 so the first fix always refits
	 * the camera: a first fix 30 m away differs by 99970, which is more than 50.
	 */
	private double distancePost=100000;
	protected Marker currentMarker;
	private LocationManagerProxy mAMapLocationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_map_sign);
		// Null when the extra is absent; the try below only guards the log line, and init checks
		// for null itself.
		house=(House) getIntent().getSerializableExtra("House");
		try {
			ULog.e("house cor---"+house.getCoordinates());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapView = (MapView) findViewById(R.id.map);
		// Must run with the saved state before init calls getMap.
		mapView.onCreate(savedInstanceState);
		infoLayout=(RelativeLayout) findViewById(R.id.map_layout);
		infoTxt=(TextView) findViewById(R.id.map_txt);
		infoBtn=(TextView) findViewById(R.id.map_btn);
		infoLayout.setVisibility(View.GONE);
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts only the countdown text, not the location updates.
				showInfo();
			}
		});
		init();
	}
	private void init() {
		TitleUtils.IniTitle(this, "", null);
		TitleUtils.setSearchImgVisible(this, false);
		TitleUtils.setRightShow(this, "打卡" , new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A submit needs both the house coordinates and a current fix; otherwise a toast
				// explains what is missing.
				if (house==null||house.getCoordinates()==null||house.getCoordinates().equals("")) {
					ToastUtils.getToast(MapDoingActivity.this, "项目位置未设置，请联系信息管理员");
				}else{
						if(localLatLng==null){
							ToastUtils.getToast(MapDoingActivity.this, "未能获取当前位置，请重新定位");
						}else{
							 // Sent as "latitude,longitude", latitude first.
							 final String coordinates=localLatLng.latitude+","+localLatLng.longitude;
									// An in-range fix submits directly; any other case asks the
									// user to confirm an abnormal check-in.
									if (abnormal==0) {
										signinSubmit(house,true,abnormal,distancePost,coordinates);
										
									}else{
										final ConfirmDialog dialogd = new ConfirmDialog(MapDoingActivity.this, "确定提交异常打卡吗？", "确定", "取消");
										dialogd.show();
										dialogd.setCancelable(false);
										dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
											@Override
											public void doConfirm() {
												dialogd.dismiss();
												signinSubmit(house,true,abnormal,distancePost,coordinates);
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
		});
		if(aMap==null){
			  aMap = mapView.getMap();
		 }
		if (house==null) {
			TitleUtils.setTitle(this, "签到地图");
			ToastUtils.getToast(MapDoingActivity.this, "房屋信息错误，请重新打开");
		}else{
		TitleUtils.setTitle(this, house.getClientname()+"-"+house.getClientDecordteplace());
		 // setUpMap, and through it addMarkersToMap, is reached only with a non-null house, since
		 // both dereference it.
		 setUpMap();
		}
	}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
			// If the area coordinates fail to parse, no map listeners are registered, so the
			// markers are never drawn and location never starts.
			LatLng cityLatlng	= BaseApplication.strToLatlng(BaseApplication.currentAreaCoordinates);
			if(cityLatlng==null){
				ToastUtils.getToast(MapDoingActivity.this, "城市位置解析错误，请联系信息管理员");
			}else{
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cityLatlng, 10));
				aMap.setOnMapLoadedListener(this);
				aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
					public boolean onMarkerClick(Marker marker) {
						if (marker.isInfoWindowShown()) {
							marker.hideInfoWindow();
						} else {
							marker.showInfoWindow();
						}
						// Returning false leaves the map's default marker-click handling in effect
						// as well.
						return false;
					}
				});
				aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

					@SuppressLint("InflateParams") @Override
					public View getInfoWindow(Marker marker) {
						View infoContent = getLayoutInflater().inflate(
								R.layout.map_info_window, null);
						render(marker, infoContent);
						// Remembered so that a click on the map can hide this window.
						currentMarker = marker;
						return infoContent;
					}

					@Override
					public View getInfoContents(Marker marker) {
						return null;
					}
					
				});
				aMap.setOnMapClickListener(new AMap.OnMapClickListener(){

					@Override
					public void onMapClick(LatLng arg0) {
						if (currentMarker != null) {
							currentMarker.hideInfoWindow();
						}
					}
					
				});
			}
	}

	public void render(Marker marker, View view) {
		String title =marker.getTitle();
		String address =marker.getSnippet();
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		// Text is set only for titled markers; both markers added here have titles.
		if(title!=null){
			tvTitle.setText(title);
			tvContent.setText(address);
		}
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {
		if (house.getCoordinates()==null||house.getCoordinates().equals("")) {
			ToastUtils.getToast(MapDoingActivity.this, "项目位置未设置，请联系信息管理员");
		}else{
			houseLatlng=BaseApplication.strToLatlng(house.getCoordinates());
			if (houseLatlng==null) {
				ToastUtils.getToast(MapDoingActivity.this, "项目位置解析错误，请联系信息管理员");
			}else{
				aMap.addMarker(new MarkerOptions()
				.position(houseLatlng)
				.title("项目位置")
				.snippet(house.getClientHouresAdd())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_dest_red)));
				// The position marker has no position until the first fix calls setPosition on it.
				marker=aMap.addMarker(new MarkerOptions()
				.title("我的位置")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.icon_position_top)))
				.setFlat(true));
				// Draws the check-in range as a translucent red circle whose radius, in metres, is
				// house.getRange().
				aMap.addCircle(new CircleOptions()
				.center(houseLatlng)
				.radius(house.getRange())
				.strokeColor(Color.argb(255, 255, 0, 0))
				.fillColor(Color.argb(50, 255, 0, 0))
				.strokeWidth(1));
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(houseLatlng, 14));
				// Location starts only after the position marker exists, because onLocationChanged
				// moves it.
				startLocation();
			}
		}
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Stopping updates and the timer here keeps their callbacks from touching views after the
		// activity is gone.
		stopLocation();
		if (countDownTimer != null)
			countDownTimer.cancel();
	}
	@Override
	public void onMapLoaded() {
		addMarkersToMap();// 添加点
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}
	/**
	 * Required by the platform listener interface; only the AMapLocation overload below does any
	 * work.
	 */
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onProviderDisabled(String provider) {}
	
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null&&aLocation.getAMapException().getErrorCode() == 0) {
			double oldDistance=distancePost;
			localLatLng=new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
			marker.setPosition(localLatLng);
			distancePost=AMapUtils.calculateLineDistance(houseLatlng, localLatLng);
			// The camera refits to show both points only on a change of more than 50 m. For
			// example, 120 m then 160 m differs by 40, so the view stays put.
			if(Math.abs(oldDistance-distancePost)>50){
				LatLngBounds bounds = new LatLngBounds.Builder()
				.include(houseLatlng).include(localLatLng)
				.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
			}
			// Out of range. The warning is shown only when no countdown is running, so the
			// countdown text is not overwritten; its onFinish shows the same warning instead.
			if (distancePost>house.getRange()) {
				abnormal=1;
				if (countDownTimer==null) {
					infoLayout.setVisibility(View.VISIBLE);
					infoBtn.setVisibility(View.VISIBLE);
					infoTxt.setText("当前位置超出了打卡范围，但仍可提交异常打卡，或尝试移动到户外空旷处、网络信号好的位置重新定位。");
				}
			}else{
				abnormal=0;
				// Cancelling and clearing the timer lets a later out-of-range fix show its warning
				// at once.
				if (countDownTimer!=null) {
					countDownTimer.cancel();
					countDownTimer=null;
				}
				infoLayout.setVisibility(View.VISIBLE);
				infoBtn.setVisibility(View.GONE);
				infoTxt.setText("定位成功，可以提交打卡！");
			}
		}else if(aLocation != null&&aLocation.getAMapException().getErrorCode()!=0){
			ToastUtils.getToast(MapDoingActivity.this, "定位错误"+aLocation.getAMapException().getErrorMessage());
		}
	}
/***
 * 定位监听服务。
 */
    private void startLocation() {
    	// Any earlier manager is released first, which leaves mAMapLocationManager null, so the
    	// block below runs.
    	stopLocation();
    	Log.e("定位监听开始", "yes");
    	// The result is ignored; a failing check only shows a settings prompt.
    	showDialog();
    	if (mAMapLocationManager == null) {
    		showInfo();
    		mAMapLocationManager = LocationManagerProxy.getInstance(this);
    		// Requests fixes from the "lbs" provider every 2000 ms or after 10 m of movement,
    		// delivered to onLocationChanged.
    		mAMapLocationManager.requestLocationData("lbs", 2000, 10,this);
    	}
	}
    private void stopLocation() {
    	Log.e("定位监听结束", "yes");
    	if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
    	mAMapLocationManager = null;
	}
    private void showInfo() {
    	// Runs 20000 ms with 1000 ms ticks; each tick shows whole seconds left, so 15400 ms shows
    	// 15.
    	countDownTimer = new CountDownTimer(20000, 1000) {  
    	      
    	    public void onTick(long millisUntilFinished) { 
    	    	infoLayout.setVisibility(View.VISIBLE);
    	    	infoTxt.setText("尝试移动到户外空旷处、网络信号好的位置可获得更快速准确的定位(定位中……"+millisUntilFinished / 1000+")");
    	    	infoBtn.setVisibility(View.GONE);
    	    }  
    	      
    	    public void onFinish() {  
    	    	// No fix yet gives the failure text, and an out-of-range fix gives the warning. An
    	    	// in-range fix keeps the text set by onLocationChanged.
    	    	if(localLatLng==null){
    	    		infoLayout.setVisibility(View.VISIBLE);
    	    		infoBtn.setVisibility(View.VISIBLE);
    	    		infoTxt.setText("定位失败！请确定你的手机网络，WiFi，GPS已启用，" +
    	    				"并尝试移动到户外空旷处、网络信号好的位置重新定位。");
    	    	}else if (distancePost>house.getRange()) {
    	    		infoLayout.setVisibility(View.VISIBLE);
    	    		infoBtn.setVisibility(View.VISIBLE);
    	    		infoTxt.setText("当前位置超出了打卡范围，但仍可提交异常打卡，或尝试移动到户外空旷处、网络信号好的位置重新定位。");
    	    	}
    	    	// Cleared so that onLocationChanged can show the out-of-range warning directly.
    	    	countDownTimer=null;
    	    }  
    	};  
    	countDownTimer.start();
	}
    
    /**
     * Checks run in order and the first failure decides the code: 1 no network, 2 WiFi off, 3 GPS
     * provider off, 4 network provider off, 0 all passed. For example, a phone on mobile data with
     * WiFi off gets 2, and GPS is never checked.
     */
    private  int chkNetworkAndGps() {
    	int result = 0;
    	if (!NetWorkUtils.isNetworkAvailable(this)) {
    		result = 1; // 当前网络不可用！请检查你的网络设置
		}else if (!wifiOpened()) {
			result =2; //当前WiFi未打开
		}else if (!gpsOpened(0)) {
			result =3;//当前GPS未启用
		}
    	else if (!gpsOpened(1)){
			result = 4; //当前网络未启用
		}
    	return result;
    }
	private boolean wifiOpened() {
		 WifiManager wm=(WifiManager) getSystemService(Context.WIFI_SERVICE);
		 return wm.isWifiEnabled();
	}
	/**
	 * way 0 checks the GPS provider; any other value checks the network provider.
	 */
	private boolean gpsOpened(int way) {
		LocationManager lm=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (way==0) {
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}else{
			return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
	}
	/**
	 * Confirming opens the system settings screen; the dialog cannot be dismissed without a
	 * button.
	 */
	private void statusDialog(String info) {
		final ConfirmDialog dialogd = new ConfirmDialog(this, info, "前去设置", "取消");
	    dialogd.show();
	    dialogd.setCancelable(false);
	    dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialogd.dismiss();
				Intent intent=new Intent(android.provider.Settings.ACTION_SETTINGS);
			    startActivityForResult(intent,0);
			}

			@Override
			public void doCancel() {
				dialogd.dismiss();
			}
		});
	}
	/**
	 * Shows one prompt for the failing check and returns true only when every check passes.
	 */
	private boolean showDialog() {
		int status=chkNetworkAndGps();
		boolean bool=false;
		if (status>0) {
			switch (status) {
			case 1:
				statusDialog("当前网络未连接，将影响定位精度");
				break;
			case 2:
				statusDialog("当前WiFi未启用，将影响定位精度");
				break;
			case 3:
				statusDialog("当前GPS未启用，将影响定位精度");
				break;
			case 4:
				statusDialog("当前网络未启用，将影响定位精度");
				break;
			}
		}else{
			bool=true;
		}
		return bool;
	}
}
