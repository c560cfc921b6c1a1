/*
 * Shows one material-acceptance item: its fields, its entry state, and two photo grids, one for
 * site photos and one for standard material pictures. onCreate reads the Material and House extras
 * and fills the fields. onResume reloads the site photos from local storage on every visit, but
 * fetches them from the server only on the first. Standard pictures load, cache first and then
 * server, only when the material reports a positive count. The title-bar action opens
 * AddPhotoActivity, and coming back triggers onResume to reread the cache.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ImageAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.entity.Material;
import com.evvimex.lib.face.ImgFace;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MaterialDetailActivity extends BaseActivity {

	private TextView name, summary, sj, bh, tx, ys, js, imgCnt, imgNone, stat;

	// 材料标准图片
	private TextView img2Cnt, img2None;
	private ScrollGridView grid2;
	/**
	 * True until the first getLocal, so only the first onResume goes to the server.
	 */
	private boolean isFirst;
	private ImageAdapter adapter2;
	private ArrayList<ImgInfo> list2;
	private Material currentMaterial;
	private House house;
	private ScrollGridView grid;
	private ImageAdapter adapter;
	private ArrayList<ImgInfo> list;

	/**
	 * Day-level pattern for the entry time.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_material_detail);

		Intent intent = getIntent();
		currentMaterial = (Material) intent.getSerializableExtra("Material");
		if (currentMaterial == null)
			currentMaterial = new Material();

		house = (House) intent.getSerializableExtra("House");
		if (house == null)
			house = new House();

		iniLayout();
		// Set after the layout is built; onResume, which runs after onCreate, reads it.
		isFirst = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again on each return, such as from AddPhotoActivity.
		getLocal();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "材料验收详情", null);
		TitleUtils.setSearchImgVisible(this, false);
		TitleUtils.setRightShow(this, "上传照片", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MaterialDetailActivity.this,
						AddPhotoActivity.class);
				// The id is sent as a String, and the House is passed on so the next screen works
				// on the same project.
				intent.putExtra("id", currentMaterial.getId() + "");
				intent.putExtra("name", "proMaterial");
				intent.putExtra("House", house);
				startActivity(intent);
			}

		});

		name = (TextView) findViewById(R.id.at_progress_detail_name_txt);
		summary = (TextView) findViewById(R.id.at_progress_detail_summary_txt);
		sj = (TextView) findViewById(R.id.at_progress_detail_sj_time_txt);
		bh = (TextView) findViewById(R.id.at_progress_detail_bh_txt);
		tx = (TextView) findViewById(R.id.at_progress_detail_ts_txt);
		ys = (TextView) findViewById(R.id.at_progress_detail_ys_txt);
		js = (TextView) findViewById(R.id.at_progress_detail_js_txt);

		stat = (TextView) findViewById(R.id.at_progress_detail_state_txt);

		imgCnt = (TextView) findViewById(R.id.at_progress_detail_img_txt);
		imgNone = (TextView) findViewById(R.id.at_progress_detail_picture_txt);

		img2Cnt = (TextView) findViewById(R.id.at_progress_detail_img2_txt);
		img2None = (TextView) findViewById(R.id.at_progress_detail_picture2_txt);

		grid = (ScrollGridView) findViewById(R.id.at_progress_detail_picture_grid);
		adapter = new ImageAdapter(this, 0, 8);
		grid.setAdapter(adapter);

		grid2 = (ScrollGridView) findViewById(R.id.at_progress_detail_picture2_grid);
		adapter2 = new ImageAdapter(this, 0, 4);
		grid2.setAdapter(adapter2);

		// The subitem name in square brackets comes before the work content.
		name.setText("[" + currentMaterial.getSubitemname() + "]"
				+ currentMaterial.getWorkcontent());
		summary.setText(currentMaterial.getMaterielnamety());
		bh.setText(currentMaterial.getFixednumber());
		tx.setText(currentMaterial.getSpecialitem());
		// Each amount is followed directly by the unit text, with no separator.
		ys.setText(currentMaterial.getBudgetworkamount()
				+ currentMaterial.getUnits());
		js.setText(currentMaterial.getSettlementgetprice()
				+ currentMaterial.getUnits());

		// 入场时间
		if (currentMaterial.getEinlass() > 0)
			sj.setText(simpleDateFormat.format(currentMaterial.getEinlass()));

		// 状态
		 switch (currentMaterial.getMateState()) {
		 // Only state 1 counts as entered, shown in green; every other value, including 0, shows
		 // as waiting in grey.
		 case 1://已入场
			stat.setText("已入场");
			stat.setTextColor(getResources().getColor(R.color.main_green));
			break;
		 default://待入场
			stat.setText("待入场");
			stat.setTextColor(getResources().getColor(R.color.text_999));
			break;
		 }

		// 施工现场照片
		imgCnt.setText("施工现场照片");

		// 材料标准图片
		if (currentMaterial.getMaterieCunt() > 0) {
			// A count of 4, for example, gives the header suffix (4). The placeholder is hidden
			// before any image loads, then getLocal2 starts loading.
			img2Cnt.setText("材料标准图片" + "(" + currentMaterial.getMaterieCunt()+ ")");
			img2None.setVisibility(View.GONE);
			getLocal2();
		} else {
			img2Cnt.setText("材料标准图片");
			img2None.setVisibility(View.VISIBLE);
		}
	}

	private void getLocal() {
		ImgFace imgFace = new ImgFace(MaterialDetailActivity.this);
		ArrayList<ImgInfo> local = (ArrayList<ImgInfo>) imgFace.getLocalMaterial(currentMaterial.getId());
		// An empty cache leaves the photos already shown, and their count, as they are.
		if (local != null && local.size() > 0) {
			list = local;
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}

		// The header follows list, which still holds the previous result when the cache is empty.
		updateCount();

		// Later resumes reread only the cache, never the server.
		if (isFirst) {
			getServ();
			isFirst = false;
		}
	}

	private void getLocal2() {
		ImgFace imgFace = new ImgFace(MaterialDetailActivity.this);
		list2 = (ArrayList<ImgInfo>) imgFace
				.getLocalMaterial2(currentMaterial.getId());
		// As with the site photos, an empty cache leaves the grid as it is.
		if (list2 != null && list2.size() > 0) {
			adapter2.setList(list2);
			adapter2.notifyDataSetChanged();
		}
		// The server is always asked after the cache is shown.
		getServ2();
	}

	private void getServ() {
		ImgFace imgFace = new ImgFace(MaterialDetailActivity.this);
		imgFace.getMaterialImg(currentMaterial.getId(),
				new OnHttpbackLinstener() {

					@Override
					public void onBack(HttpRsq rsq) {
						// The grid changes only when requestResult accepts the reply, and null
						// data empties it; updateCount runs either way so the header matches list.
						if (requestResult(MaterialDetailActivity.this, rsq,
								list)) {
							if (rsq.data == null) {
								list = null;
							} else {
								list = (ArrayList<ImgInfo>) rsq.data;
							}

							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}

						updateCount();
					}
				});
	}

	private void getServ2() {
		ImgFace img2Face = new ImgFace(MaterialDetailActivity.this);
		img2Face.getMaterialImg2(currentMaterial.getId(),
				new OnHttpbackLinstener() {

					@Override
					public void onBack(HttpRsq rsq) {
						// Same flow as getServ, but for list2 and the second grid.
						if (requestResult(MaterialDetailActivity.this, rsq,
								list)) {
							if (rsq.data == null) {
								list2 = null;
							} else {
								list2 = (ArrayList<ImgInfo>) rsq.data;
							}
							adapter2.setList(list2);
							adapter2.notifyDataSetChanged();
						}

						updateCount();
					}
				});
	}

	/**
	 * Refreshes only the site-photo header and placeholder from list; the standard-picture header
	 * is set once in iniLayout.
	 */
	private void updateCount() {
		if (list != null && list.size() > 0) {
			// The count suffix is added only when photos exist, e.g. 3 photos give "施工现场照片(3)";
			// when empty the placeholder shows and the count goes.
			imgCnt.setText("施工现场照片" + "(" + list.size() + ")");
			imgNone.setVisibility(View.GONE);
		} else {
			imgCnt.setText("施工现场照片");
			imgNone.setVisibility(View.VISIBLE);
		}
	}
}
