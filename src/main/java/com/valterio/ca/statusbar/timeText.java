/*
 * TextView showing an integer kept within a wrapping range from 0 to a set maximum, shown through
 * an optional formatter or as the plain number.
 */
package com.valterio.ca.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class timeText extends TextView{
	
	public static final ValueFormatter DEFAULT_FORMATTER = new DefaultFormatter();
	
	private int value;
	private int minValue;
	private int maxValue;
	private String[] labels;
	private ValueFormatter formatter;
	
	/** 
	* Construct a timeText view.
	* @param context The application's environment.
	* @param attrs The attributes defined in XML that control this instance.
	*/
	public timeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public timeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Resets the range to 0..maxValue and the value to 0; until this is called, the range is 0..0.
	 */
	public final void setMaximum(int maxValue) {
		this.minValue = 0;
		this.maxValue = maxValue;
		this.value = minValue;
		updateText();
	}

	public final void setFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * Out-of-range values wrap around: with a maximum of 59, 60 becomes 0 and -1 becomes 59.
	 */
	public final void setValue(int value) {
		if (value > maxValue) {
			value = minValue;
		} else if (value < minValue) {
			value = maxValue;
		}

		this.value = value;
		updateText();
	}

	public final int getValue() {
		return this.value;
	}
	
	private void updateText() {
		if (this.labels == null) {
			String text;
			if (formatter != null) {
				text = formatter.format(this.value);
			} else {
				text = String.valueOf(this.value);
			}
			setText(text);
		} else {
			setText(labels[this.value - this.minValue]);
		}
	}
}
