/*
 * Adds strike-through or underline to a TextView by OR-ing a flag into its paint, which keeps any
 * flags already set.
 */
package com.sp.lib.support.util;

import android.graphics.Paint;
import android.widget.TextView;

public class TextPainUtil {
	/**
	 * 给TextView添加删除线
	 * @param textView
	 */
	public static void addDeleteLine(TextView textView) {
		textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
	}
	/**
	 * 给TextView添加下划线
	 * @param textView
	 */
	public static void addUnderLine(TextView textView) {
		textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
	}
}
