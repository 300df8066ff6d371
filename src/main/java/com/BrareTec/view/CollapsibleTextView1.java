/*
 * The same collapsible text as CollapsibleTextView, but it collapses to two lines instead of
 * three.
 */
package com.BrareTec.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页温馨提示用的可折叠文本，折叠时只显示两行。
 */
public class CollapsibleTextView1 extends CollapsibleTextView {

	public CollapsibleTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxLineCount = 2;
	}
}
