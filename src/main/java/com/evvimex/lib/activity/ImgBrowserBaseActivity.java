/*
 * Base screen for paging through a list of photos full-screen, with a "current/total" counter in
 * the title. Subclasses fill photos and current, then call bindData to attach the pager adapter
 * and jump to that page. onPageSelected keeps current and the counter in step. Tapping a photo
 * slides the top bar up or back down, and isUp records which way it moved last.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreview;
import com.photoselector.util.AnimationUtil;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.TabPagerAdapter;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.TabViewpager;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ImgBrowserBaseActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Zero-based index of the shown photo; the title shows this value plus one.
	 */
	protected int current;
	TabViewpager viewpager;
	TabPagerAdapter adapter;
	protected List<PhotoModel> photos;
	TextView titleTxt;
	TextView timeTxt;
	TextView addrTxt;
	private View layoutTop;
	/**
	 * True while the top bar is slid up out of view.
	 */
	protected boolean isUp;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_img_browser);

		iniLayout();
	}

	/***
	 * 初始化界面，设置监听器
	 */
	private void iniLayout() {
		TitleUtils.IniTitle(this, "", null);
		layoutTop=findViewById(R.id.topbar);
		timeTxt = (TextView) findViewById(R.id.at_look_up_img_time_txt);
		addrTxt = (TextView) findViewById(R.id.at_look_up_img_addr_txt);
		mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
		mViewPager.addOnPageChangeListener(this);
		// The entering screen fades in, and the screen being left gets no exit animation.
		overridePendingTransition(R.anim.activity_alpha_action_in,0);
	}

	/****
	 * 设置左上角页码
	 */
	private void setInfo() {
		// For example, current 0 with 5 photos shows "1/5"; photos must be set before any page
		// change.
		TitleUtils.setTitle(this, (current + 1) + "/" + photos.size());
	}

	protected void bindData() {
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(current);
	}

	protected void updatePercent() {
		setInfo();
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// Returns zero pages while photos is still null.
			return photos == null ? 0 : photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page is a new PhotoPreview added to the pager and returned as its own key,
			// which isViewFromObject then matches by identity.
			PhotoPreview photoPreview = new PhotoPreview(
					getApplicationContext());
			((ViewPager) container).addView(photoPreview);
			photoPreview.loadImage(photos.get(position));
			photoPreview.setOnClickListener(photoItemClickListener);
			return photoPreview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	private ViewPager mViewPager;

	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isUp) {
				// setFillAfter keeps the bar where the animation ends, and isUp decides which
				// direction the next tap uses.
				new AnimationUtil(getApplicationContext(),
						R.anim.translate_up).setInterpolator(
						new LinearInterpolator()).setFillAfter(true)
						.startAnimation(layoutTop);
				isUp=true;
			}else {
				new AnimationUtil(getApplicationContext(),
						R.anim.translate_down_current).setInterpolator(
						new LinearInterpolator()).setFillAfter(true)
						.startAnimation(layoutTop);
				isUp=false;
			}
		}
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		current = arg0;
		setInfo();
	}
}
