/*
 * A ViewPager whose swiping can be switched off. When scrollble is false, both touch hooks return
 * false without calling the parent, so the pager neither intercepts nor consumes touches. An
 * IllegalArgumentException from the parent's touch handling is caught and printed, and the event
 * then counts as not handled.
 */
package com.evvimex.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabViewpager extends ViewPager {
	private boolean scrollble=true;
	public TabViewpager(Context context) {
		super(context);
	}

	public TabViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
			
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bl=false;
        if (scrollble) {
            try {
				bl=super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
        }
        return bl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean bl=false;
        if (scrollble) {
            try {
				bl=super.onTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
        }
        return bl;
    }
    
    public boolean isScrollble() {
        return this.scrollble;
    }
    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
    
   
}
