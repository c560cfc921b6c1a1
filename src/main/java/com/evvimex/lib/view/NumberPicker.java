/*
 * Extends the platform number picker so each shown value can carry a unit suffix and so
 * value-change callbacks also receive the picker's text box. Both setLabel and the listener
 * wrapper reach that text box through getInputText, which searches the picker's child views.
 */
package com.evvimex.lib.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 数字选择器：可加单位标签，值变化时回调带出输入框
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在数值后显示单位，如"年"
	 */
	public void setLabel(final String label) {
		// 先去掉输入框的数字过滤，否则显示时单位被滤掉
		getInputText().setFilters(new InputFilter[0]);
		// The formatter appends the label to the number, so value 3 with label "年" shows as "3年".
		setFormatter(new Formatter() {
			@Override
			public String format(int value) {
				return value + label;
			}
		});
	}

	/**
	 * This overloads rather than overrides the platform method, since its parameter is this
	 * class's own listener type. It registers a platform listener that forwards each change with
	 * the input box added.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal, getInputText());
			}
		});
	}

	/**
	 * Returns the first EditText among the direct children, or null when there is none.
	 */
	private EditText getInputText() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				return (EditText) getChildAt(i);
			}
		}
		return null;
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}
}
