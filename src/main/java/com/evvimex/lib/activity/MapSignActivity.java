/*
 * Shows one check-in record on an AMap map: a marker for the check-in point, a marker for the
 * house, and a circle of the allowed range around the house. onCreate reads the Sign from the
 * intent and starts an asynchronous reverse geocode of its coordinates. It then builds the map;
 * setUpMap centres it on the current city, installs the click and info-window handlers, and adds
 * the markers. When loading finishes, onMapLoaded refits the camera to both markers. The geocoded
 * address is kept in signAddres and read only when the check-in marker's window is rendered, so a
 * window opened earlier shows the placeholder.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.Sign;
import com.evvimex.lib.utils.TitleUtils;

/**
 * 打卡定位记录
 */

public class MapSignActivity extends BaseActivity implements
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Marker whose info window the adapter built most recently; a tap on empty map hides that
	 * window.
	 */
	protected Marker currentMarker;

	private AMap aMap;
	private MapView mapView;

	private Sign sign;
	/**
	 * Both are set only when addMarkersToMap passes every check, and onMapLoaded needs both to be
	 * non-null before it fits the camera.
	 */
	private Marker signMarker, houseMarker;

	/**
	 * Info-window content for the check-in marker; it starts as a loading placeholder and is
	 * replaced only by a successful reverse geocode.
	 */
	private String signAddres = "正在获取中..";
	private GeocodeSearch geocoderSearch;
	private LatLonPoint latLonPoint = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_map_sign);

		// The search object and its listener must exist before getAddress below uses them.
		geocoderSearch = new GeocodeSearch(MapSignActivity.this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		// A missing extra falls back to a new Sign, so the calls below never work on a null sign.
		sign = (Sign) getIntent().getSerializableExtra("Sign");
		if (sign == null) {
			sign = new Sign();
		}

		latLonPoint = BaseApplication.strToLonLatlng(sign.getCoordinates());
		getAddress(latLonPoint);

		mapView = (MapView) findViewById(R.id.map);
		// Forwarded before init() so the map exists when getMap is called there; the lifecycle
		// methods below forward the same way.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
	}

	private void init() {
		TitleUtils.IniTitle(this, "打卡位置", null);
		TitleUtils.setSearchImgVisible(this, false);

		// The map is fetched and configured only once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// center the camera on the current city
		LatLng cityLatlng = BaseApplication
				.strToLatlng(BaseApplication.currentAreaCoordinates);

		// Without a city position nothing else is set up: no listeners and no markers.
		if (cityLatlng == null) {
			ToastUtils.getToast(this, "城市位置解析错误，请联系信息管理员");
		} else {
			// Zoom 10 city view is the starting camera; onMapLoaded replaces it when both markers
			// exist.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cityLatlng, 10));

			aMap.setOnMapLoadedListener(this);

			// set marker click listener and show insite when marker is clicked
			aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					if (marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
					} else {
						marker.showInfoWindow();
					}
					// Returning true marks the tap as handled, so only this show/hide toggle runs.
					return true;
				}

			});

			// set info window adapter
			aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

				@Override
				@SuppressLint("InflateParams")
				public View getInfoWindow(Marker marker) {
					View view = getLayoutInflater().inflate(
							R.layout.map_info_window, null);
					render(marker, view);
					// Remembered so the map-click listener below can close this window.
					currentMarker = marker;
					return view;
				}

				@Override
				public View getInfoContents(Marker marker) {
					// Unused while getInfoWindow returns a view, which it always does here.
					return null;
				}

			});
			aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng arg0) {
					if (currentMarker != null) {
						currentMarker.hideInfoWindow();
					}
				}
			});

			// to set some markers
			addMarkersToMap();
		}
	}

	/**
	 * Fills the window from the marker's title and snippet as set in addMarkersToMap. A title
	 * containing the check-in label instead takes signAddres as its content, because that marker
	 * has no snippet. A marker without a title leaves the inflated layout unchanged.
	 */
	public void render(Marker marker, View view) {

		String title = marker.getTitle();
		String snippet = marker.getSnippet();

		TextView tvTitle = ((TextView) view.findViewById(R.id.tvTitle));
		TextView tvContent = ((TextView) view.findViewById(R.id.tvContent));

		if (title != null) {
			tvTitle.setText(title);
			tvContent.setText(snippet);
			if(title.contains("打卡位置")){
				tvContent.setText(signAddres);
			}
		}
	}

	/**
	 * add marks to map
	 */
	private void addMarkersToMap() {
		// Each check below returns before any marker is added, so on failure the map keeps its
		// city view and onMapLoaded does nothing.
		if (sign.getCoordinates() == null
				|| sign.getCoordinates().equals("")) {
			ToastUtils.getToast(this, "打卡位置数据解析错误");
			return;
		}
		Log.e("aa", sign.getHouseCoordinates() + "aaa");

		if (sign.getHouseCoordinates() == null
				|| sign.getHouseCoordinates().equals("")) {
			ToastUtils.getToast(this, "房屋位置数据解析错误");
			return;
		}

		LatLng houseLatlng = BaseApplication.strToLatlng(sign
				.getHouseCoordinates());
		if (houseLatlng == null) {
			ToastUtils.getToast(this, "房屋位置解析错误，请联系信息管理员");
			return;
		}

		LatLng signLatLng = BaseApplication
				.strToLatlng(sign.getCoordinates());
		if (signLatLng == null) {
			ToastUtils.getToast(this, "打卡位置解析错误，请联系信息管理员");
			return;
		}

		// An abnormal value above zero, e.g. 1, switches the check-in marker to the alternate
		// icon; 0 or below keeps the normal one.
		int signIcon = R.drawable.icon_dest_pur;
		if (sign.getAbnormal() > 0)
			signIcon = R.drawable.icon_dest_pur_abn;
		int houseIcon = R.drawable.icon_dest_red;

		// The circle centred on the house uses sign.getRange() as its radius in metres. Its stroke
		// is opaque red and its fill is red at alpha 0x32, that is 50 of 255, about 20% opacity.
		// Any exception here is logged and reported with a toast.
		try {
			signMarker = aMap.addMarker(new MarkerOptions()
					.position(signLatLng).title("打卡位置")
					.icon(BitmapDescriptorFactory.fromResource(signIcon)));

			houseMarker = aMap.addMarker(new MarkerOptions()
					.position(houseLatlng).title("项目位置")
					.snippet(sign.getClientHousesAdd())
					.icon(BitmapDescriptorFactory.fromResource(houseIcon)));

			// 绘制一个圆形
			aMap.addCircle(new CircleOptions()
					.center(houseLatlng)
					.radius(sign.getRange())
					.strokeColor(Color.argb(0xFF, 0xFF, 0, 0))
					.fillColor(Color.argb(0x32, 0xFF, 0, 0)).strokeWidth(1));

		} catch (Exception e) {
			Log.e("map data err", e.toString());
			ToastUtils.getToast(this, "经纬度数据解析错误");
		}
	}

	/**
	 * Method to get location
	 * 
	 * @param latLonPoint point to reverse-geocode
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// to get a place name according to latLonPoint, max distance 200m
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		// asyn method. the result arrives in onRegeocodeSearched
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Forward geocoding is never requested, so this callback stays empty.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * Only rCode 0 with a non-null formatted address updates signAddres, adding the "nearby"
	 * suffix; any other outcome keeps the placeholder. The window shows the new text the next time
	 * it is rendered.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				signAddres = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";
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
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	/**
	 * Fits the camera to both markers with 150 pixels of padding; if either marker is missing, the
	 * zoom-10 city view stays.
	 */
	@Override
	public void onMapLoaded() {
		if (signMarker != null && houseMarker != null) {
			LatLngBounds bounds = new LatLngBounds.Builder()
					.include(signMarker.getPosition())
					.include(houseMarker.getPosition()).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
		}
	}
}
