/*
 * Builds styled text in which the first occurrence of a substring is made bold and either
 * recolored or scaled. Both helpers find the range with indexOf and attach two inclusive spans
 * over it.
 */
package com.wellebex.mobile.epc.common.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class SpannableUtil {

	public static SpannableStringBuilder getBoldAndFregroundColorSpan(String message,String change,int forColorId){
		SpannableStringBuilder style=new SpannableStringBuilder(message);
		// change must occur in message: indexOf returns -1 otherwise, and the resulting range is
		// not valid for setSpan.
		int start=message.indexOf(change);
		int end=start+change.length();
		// 设置指定位置文字的前景色并加粗
		style.setSpan(new ForegroundColorSpan(forColorId), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
		 	Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * scale is relative to the surrounding text, so 1.5f draws the substring at 150% size.
	 */
	public static SpannableStringBuilder getBoldScaleSpn(String message,String change,float scale){
		SpannableStringBuilder style=new SpannableStringBuilder(message);
		int start=message.indexOf(change);
		int end=start+change.length();
		// 设置指定位置文字的缩放比例并加粗
		style.setSpan(new RelativeSizeSpan(scale), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return style;
	}
	
}
