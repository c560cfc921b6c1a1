/*
 * A rating bar that its constructor sets to five stars moving in whole steps, with helpers to
 * toggle tapping and to set or read the star count.
 */
package com.evvimex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 五星评分条
 */
public class RatBarView extends RatingBar {

	public RatBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumStars(5);
		setStepSize(1);
	}

	/**
	 * 是否可点击评分
	 */
	public void setIsClick(boolean isClick) {
		// Clickable means not an indicator, so the flag is inverted.
		setIsIndicator(!isClick);
	}

	/**
	 * 点亮的星数，超出时按0~5取
	 */
	public void setSelectIndex(int index) {
		// Clamps to 0..5, so 7 gives 5 and -2 gives 0.
		setRating(Math.max(0, Math.min(index, 5)));
	}

	public int getCurrentBar() {
		// Truncates the rating; with a step of 1 it is already whole.
		return (int) getRating();
	}
}
