/*
 * Shows a house's location on an AMap map with a marker and a circle for its sign-in range, with
 * the sign-in button hidden. The activity forwards its lifecycle calls to the MapView, which the
 * map view needs. mapView.onCreate runs before any early return, so the later forwards always
 * reach a created view. When the house or its coordinates cannot be read, a toast is shown and the
 * map is left empty.
 */
package com.evvimex.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.utils.TitleUtils;

/**
 * 项目地图：the house ("House" extra) and its sign-in range, without location or sign-in.
 */
public class MapHouseActivity extends BaseActivity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_map_sign);
		House house = (House) getIntent().getSerializableExtra("House");
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		findViewById(R.id.map_btn).setVisibility(View.GONE);
		TitleUtils.IniTitle(this, "项目地图", null);
		TitleUtils.setSearchImgVisible(this, false);
		// A missing House extra and coordinates that strToLatlng cannot parse both give null and
		// lead to the toast below.
		LatLng houseLatlng = house == null ? null : BaseApplication.strToLatlng(house.getCoordinates());
		if (houseLatlng == null) {
			ToastUtils.getToast(this, "项目位置解析错误，请联系信息管理员");
			return;
		}
		TitleUtils.setTitle(this, house.getClientname() + "-" + house.getClientDecordteplace());
		// The info panel becomes visible only after the position is known.
		findViewById(R.id.map_layout).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.map_txt)).setText("项目位置：" + house.getClientHouresAdd() + "\n打卡范围：" + (int) house.getRange() + "米");
		AMap aMap = mapView.getMap();
		aMap.addMarker(new MarkerOptions()
				.position(houseLatlng)
				.title("项目位置")
				.snippet(house.getClientHouresAdd())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dest_red)));
		// The circle radius is the range in metres, while the label above truncates it to whole
		// metres: 150.7 shows as 150米.
		aMap.addCircle(new CircleOptions()
				.center(houseLatlng)
				.radius(house.getRange())
				.strokeColor(Color.argb(255, 255, 0, 0))
				.fillColor(Color.argb(50, 255, 0, 0))
				.strokeWidth(1));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(houseLatlng, 14));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
