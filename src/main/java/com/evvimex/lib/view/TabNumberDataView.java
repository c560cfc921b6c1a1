/*
 * A horizontal row of three number pickers lets the user choose a year, month and day, all kept in
 * one shared Calendar. Each picker's change listener writes its value into that Calendar. The year
 * and month listeners also clamp the day and reset the day picker's maximum to the length of the
 * chosen month. The public setters update the Calendar and the matching picker together, and the
 * getters read the Calendar. getDateLong first moves the Calendar to the last second of the
 * month's last day.
 */
package com.evvimex.lib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

public class TabNumberDataView extends LinearLayout {
	private NumberPicker yearNum,monNum,dayNum;
	private Calendar mCurrentcal;
	
	/**
	 * These are offsets from the current year that bound the year picker: with current year Y the
	 * range runs from Y-1 up to Y+0.
	 */
	private int MaxYear=0;
	private int MinYear=1;


	public TabNumberDataView(Context context) {
		super(context);
		initLayout(context);
	}

	public TabNumberDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	@SuppressLint("NewApi") 
	public TabNumberDataView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	/**
	 * Hidden pickers use GONE so that the visible ones, each with weight 1, share the whole width
	 * between them.
	 */
	public void setDisPlayData(boolean year,boolean mon,boolean day){
		if(year){
			yearNum.setVisibility(VISIBLE);
		}else{
			yearNum.setVisibility(GONE);
		}
		if(mon){
			monNum.setVisibility(VISIBLE);
		}else{
			monNum.setVisibility(GONE);
		}
		if(day){
			dayNum.setVisibility(VISIBLE);
		}else{
			dayNum.setVisibility(GONE);
		}
	}
	private void initLayout(Context context){
		
		setOrientation(HORIZONTAL);
		setPadding(30, 0, 30, 0);
		// The Calendar starts at the present moment, and every picker takes its first value from
		// it, so it must be set before iniNumberPicker runs.
		mCurrentcal =Calendar.getInstance();
		iniNumberPicker(context);
	}
	
	private void iniNumberPicker(Context context){
		yearNum=new  NumberPicker(context);
		// A width of 0 with weight 1 gives each of the three pickers an equal third of the row.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		yearNum.setLayoutParams(params);
		yearNum.setMaxValue(mCurrentcal.get(Calendar.YEAR)+MaxYear);  
		yearNum.setMinValue(mCurrentcal.get(Calendar.YEAR)-MinYear);  
		yearNum.setValue(mCurrentcal.get(Calendar.YEAR));  
		yearNum.setFocusable(true);  
		yearNum.setFocusableInTouchMode(true);  
		yearNum.setLabel("年");
		
		monNum=new  NumberPicker(context);
		LinearLayout.LayoutParams monparam=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		monNum.setLayoutParams(monparam);
		monNum.setMaxValue(12);  
		monNum.setMinValue(1);  
		monNum.setValue(mCurrentcal.get(Calendar.MONTH)+1);  
		monNum.setFocusable(true);  
		monNum.setFocusableInTouchMode(true);  
		monNum.setLabel("月");
		
		dayNum=new  NumberPicker(context);
		LinearLayout.LayoutParams dayparam=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		dayNum.setLayoutParams(dayparam);
		// The day range starts from the current month's length; the year and month listeners below
		// reset it when either changes.
		dayNum.setMaxValue(mCurrentcal.getActualMaximum(Calendar.DATE));  	
		dayNum.setMinValue(1);  
		dayNum.setValue(mCurrentcal.get(Calendar.DATE));  
		dayNum.setFocusable(true);  
		dayNum.setFocusableInTouchMode(true);  
		dayNum.setLabel("日");
		
		yearNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
				// The day is clamped before YEAR is set. Going from the 29th in a leap-year
				// February to a common year, getDays gives 28, so the day becomes 28 first.
				// Setting YEAR while the day is still 29 would let the lenient Calendar roll over
				// into March.
				mCurrentcal.set(Calendar.DATE, Math.min(mCurrentcal.get(Calendar.DATE), getDays(newVal, mCurrentcal.get(Calendar.MONTH)+1)));
				mCurrentcal.set(Calendar.YEAR, newVal);
				dayNum.setMaxValue(getDays(mCurrentcal.get(Calendar.YEAR),mCurrentcal.get(Calendar.MONTH)+1));
			}
		});
		
		monNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
				// The same ordering applies to months: going from day 31 to month 4, getDays gives
				// 30, so the day becomes 30 before MONTH changes and the Calendar stays in April.
				mCurrentcal.set(Calendar.DATE, Math.min(mCurrentcal.get(Calendar.DATE), getDays(mCurrentcal.get(Calendar.YEAR), newVal)));
				mCurrentcal.set(Calendar.MONTH, newVal-1);
				dayNum.setMaxValue(getDays(mCurrentcal.get(Calendar.YEAR),mCurrentcal.get(Calendar.MONTH)+1));
				Log.i("tab", getDays(mCurrentcal.get(Calendar.YEAR),mCurrentcal.get(Calendar.MONTH)+1)+"");
			}
		});
		
		dayNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
				mCurrentcal.set(Calendar.DATE, newVal);
			}
		});
		
		this.addView(yearNum);
		this.addView(monNum);
		this.addView(dayNum);
	}
	
	public void setMonthCalendar(int mon) {
		// The picker shows months 1-12, while Calendar.MONTH is 0-based, hence the minus one.
		mCurrentcal.set(Calendar.MONTH, mon-1);
		monNum.setValue(mon);
	}
	public void setDayCalendar(int day) {
		mCurrentcal.set(Calendar.DATE, day);
		dayNum.setValue(day);
	}

	public void setYearCalendar(int year) {
		mCurrentcal.set(Calendar.YEAR, year);
		yearNum.setValue(year);
	}
	public void setCalendar(Calendar cal){
		// Only the year, month and date are copied; the time of day already in mCurrentcal is
		// kept.
		mCurrentcal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE));
		yearNum.setValue(cal.get(Calendar.YEAR));
		monNum.setValue(cal.get(Calendar.MONTH)+1);
		dayNum.setValue(cal.get(Calendar.DATE));
	}
	public Calendar getDataInCalendar(){
		return mCurrentcal;
	}
	
	public long  getDateLong(){
		// This changes the shared Calendar itself. Afterwards it sits on the month's last day at
		// 23:59:59, and getDataInCalendar returns it that way too. Milliseconds are not reset.
		mCurrentcal.set(Calendar.HOUR_OF_DAY, 23);
		mCurrentcal.set(Calendar.MINUTE, 59);
		mCurrentcal.set(Calendar.SECOND,59);
		mCurrentcal.set(Calendar.DATE,mCurrentcal.getActualMaximum(Calendar.DATE));
		return mCurrentcal.getTimeInMillis();
	}
	
	public String getDataInString(){
		// Only the year and the 1-based month are shown; the day is left out.
		return mCurrentcal.get(Calendar.YEAR) + "年" + (mCurrentcal.get(Calendar.MONTH)+1)+"月" ;
	}

	
	 boolean isLeap( int year) 
    {
        // Years divisible by 4 are leap, except centuries, which are leap only when divisible by
        // 400: 1900 is not leap, 2000 is.
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }
	
	/**
	 * 获取某年某月的天数
	 * @param year
	 * @param month 1-12
	 * @return 天数，月份无效时为0
	 */
	int getDays(int year,int month)
	{
		// February is the only month whose length depends on the year.
		int FebDay=isLeap(year)?29:28;
		int days=0;
		switch(month){
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days=31; 
			break;
		 case 4:
		 case 6:
		 case 9:
		 case 11:
			 days=30; 
			 break;
		 case 2:
			 days=FebDay;
			 break;
		} 
		return days;
	}

	
	
	
	
}
