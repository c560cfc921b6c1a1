/*
 * Displays one inspection record passed in the "Check" extra: its creation time, its text, and its
 * photos in a grid with a count line. Views are looked up once in iniLayout and filled in
 * onResume, which leaves them untouched if no record arrived.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ImageAdapter;
import com.evvimex.lib.entity.Check;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollGridView;

import java.text.SimpleDateFormat;

/**
 * @ClassName 巡检详情
 * */
@SuppressLint("SimpleDateFormat")
public class CheckDetailActivity extends BaseActivity {

	private Check check;
	
	/**
	 * Minute-precision date and time separated by slashes, applied to the record's millisecond
	 * creation time.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private ImageAdapter adapter;
	private TextView tv_content;//内容
	private TextView tv_time;// 时间
	private ScrollGridView gvPic;
	private TextView tv_upload_pic_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_check_detail);
		Intent intent = getIntent();
		if (intent != null) {
			check = (Check) intent.getSerializableExtra("Check");
		}

		iniLayout();
	}

	/** 初始化控件及布局 */
	private void iniLayout() {
		TitleUtils.IniTitle(this, "巡检详情", null);
		TitleUtils.setSearchImgVisible(this, false);
		tv_upload_pic_num = (TextView) findViewById(R.id.tv_upload_pic_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		gvPic = (ScrollGridView) findViewById(R.id.at_progress_detail_picture_grid);
		adapter = new ImageAdapter(this, 0,12);
		gvPic.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (check != null) {
			// This placeholder stays when the creation time is zero or negative.
			tv_time.setText("'");
			if (check.getCreatedate() > 0) {
				tv_time.setText(simpleDateFormat.format(check.getCreatedate()));
			}
			// With three images the label ends in (3); with a null or empty list the grid adapter
			// is given no list and the no-photos label is shown.
			if (check.getImages() != null && check.getImages().size() > 0) {
				adapter.setList(check.getImages());
				adapter.notifyDataSetChanged();
				tv_upload_pic_num.setText("已上传巡检照片(" + check.getImages().size() + ")");
			} else {
				tv_upload_pic_num.setText("暂无巡检照片");
			}
			tv_content.setText(check.getContent());
		}
	}

}
