/*
 * Shows the details of one project passed in as the "House" intent extra. These are the place,
 * address, client name, start and completion dates, the latest clock-in record, and a grid built
 * by HouseDetailAdapter. The title's right button 打卡 first calls signinSubmit and opens
 * MapDoingActivity only when that returns false. The call and map buttons work only when the
 * client phone and the coordinates are non-empty strings.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.HouseDetailAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollGridView;

import java.text.SimpleDateFormat;

public class HouseActivity extends BaseActivity {
	private TextView name, kf, address, sj, gq, sign;
	private ScrollGridView grid;
	private HouseDetailAdapter adapter;
	private ImageView tel, map;

	/** 数据相关 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * simpleDateFormat gives project dates as yyyy/MM/dd; this one adds hours and minutes for the
	 * clock-in time.
	 */
	private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private House currenthouse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_house);

		currenthouse = (House) getIntent().getSerializableExtra("House");
		if (currenthouse == null)
			currenthouse = new House();
		iniLayout();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "项目详情", null);
		TitleUtils.setRightShow(this, "打卡", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When signinSubmit returns true, the map screen is not opened.
				if (!signinSubmit(currenthouse)) {
					startActivity(new Intent(HouseActivity.this, MapDoingActivity.class).putExtra("House",
							currenthouse));
				}
			}
		});

		name = (TextView) findViewById(R.id.name);
		gq = (TextView) findViewById(R.id.gq);
		sj = (TextView) findViewById(R.id.sj);
		kf = (TextView) findViewById(R.id.kf);
		address = (TextView) findViewById(R.id.address);
		sign = (TextView) findViewById(R.id.sign);
		tel = (ImageView) findViewById(R.id.btn_tel);
		map = (ImageView) findViewById(R.id.btn_map);

		name.setText(currenthouse.getClientDecordteplace());
		address.setText(currenthouse.getClientHousesAdd());
		kf.setText(currenthouse.getClientname());

		// These dates are numbers, and SimpleDateFormat formats a Number as milliseconds since the
		// epoch. A value of 0 or below counts as unset and leaves the text empty.
		if (currenthouse.getIntendedcompletiondate() > 0) {
			gq.setText(simpleDateFormat.format(currenthouse.getIntendedcompletiondate()));
		} else {
			gq.setText("");
		}
		if (currenthouse.getCommencementdate() > 0) {
			sj.setText(simpleDateFormat.format(currenthouse.getCommencementdate()));
		} else {
			sj.setText("");
		}

		String lockType;
		// Lock type 2 reads as leaving the site and any other value as arriving. The text starts
		// with a space so it follows the time directly.
		if (currenthouse.getLocktype() == 2) {
			lockType = " 离场";
		} else {
			lockType = " 到场";
		}
		// A lock time of 0 or below means there is no record, so the line is hidden.
		if (currenthouse.getLocktime() > 0) {
			sign.setText("最近打卡记录：" + simpleDateFormat2.format(currenthouse.getLocktime()) + lockType);
			sign.setVisibility(View.VISIBLE);
		} else {
			sign.setVisibility(View.GONE);
		}

		if (currenthouse.getClientphone().equals("")) {
			// INVISIBLE keeps the button's space, so the row does not shift when there is no
			// phone.
			tel.setVisibility(View.INVISIBLE);
		} else {
			tel.setVisibility(View.VISIBLE);
			tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A false result from getCall is reported as an invalid number.
					if (!BaseApplication.getCall(HouseActivity.this, currenthouse.getClientphone()))
						ToastUtils.getToast(HouseActivity.this, "号码不正确");
				}
			});
		}

		if (currenthouse.getCoordinates().equals("")) {
			map.setVisibility(View.INVISIBLE);
		} else {
			map.setVisibility(View.VISIBLE);
			map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HouseActivity.this, MapHouseActivity.class).putExtra("House",
							currenthouse));
				}
			});
		}

		grid = (ScrollGridView) findViewById(R.id.at_house_detail_grid);
		// The grid is filled from the same House object as the fields above.
		adapter = new HouseDetailAdapter(this, currenthouse);
		grid.setAdapter(adapter);
	}
}
