/*
 * A ListView that takes the full height of all its rows, so the page around it does the scrolling.
 */
package com.BrareTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 帖子回复列表：放在ScrollView里时显示全部行，不自己滚动。
 */
public class TieziListView extends ListView {

	public TieziListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list measure every row. The shift by two keeps the
		// size out of the top two bits, which MeasureSpec uses for the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
