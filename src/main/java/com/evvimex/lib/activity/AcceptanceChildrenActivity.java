/*
 * Lists the child acceptance items of the Acceptance passed in the intent, with no server request.
 * A no-data layout appears when the child list is null or empty.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvimex.lib.R;
import com.evvimex.lib.adapter.AcceptanceChirdrenAdapter;
import com.evvimex.lib.entity.Acceptance;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 * 房屋工序验收子项
 * 类描述：房屋工序验收子项
 *
 */
public class AcceptanceChildrenActivity extends BaseActivity {

	private ArrayList<Acceptance> list;
	private ListView listview;
	private AcceptanceChirdrenAdapter adapter;
	private Acceptance fatherAcceptance;
	private LinearLayout ll_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_acceptance_children);
		fatherAcceptance = (Acceptance) getIntent().getSerializableExtra("Acceptance");
		if (fatherAcceptance == null)
			fatherAcceptance = new Acceptance();
		iniLayout();
	}

	/**
	 * @category 初始化视图操作
	 */
	private void iniLayout() {
		// The title is the parent's define name followed by a suffix.
		TitleUtils.IniTitle(this, fatherAcceptance.getDefine().getName() + "子项", null);
		TitleUtils.setSearchImgVisible(this, false);
		listview = (ListView) findViewById(R.id.at_list_workflow);
		adapter = new AcceptanceChirdrenAdapter(this, 1);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

		// The child list goes to the adapter as is, even when null.
		list = (ArrayList<Acceptance>) fatherAcceptance.getChildrens();
		listview.setAdapter(adapter);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		// No empty view is set on the list, so the placeholder's visibility is switched here by
		// hand.
		if (null == list || list.size() == 0) {
			ll_no_data.setVisibility(View.VISIBLE);
		} else {
			ll_no_data.setVisibility(View.GONE);
		}
	}

}
