/*
 * Shows a long text capped at a few lines, with a toggle line under it that expands and collapses
 * it. setDesc shows the new text in full, hides the toggle and asks for a layout. onLayout then
 * posts a check that runs once the text has line counts. If the text has more lines than
 * mMaxLineCount, the check trims it and shows the toggle. After that, each click on the toggle
 * flips between the trimmed and full text.
 */
package com.BrareTec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

/**
 * 可折叠的长文本：超过几行时只显示前几行，点“展开”显示全部，点“收起”再折叠。
 */
public class CollapsibleTextView extends LinearLayout implements
		View.OnClickListener {

	/** 文字不超过行数，不需要折叠 */
	private static final int STATE_NONE = 0;
	/** 已折叠 */
	private static final int STATE_COLLAPSED = 1;
	/** 已展开 */
	private static final int STATE_EXPANDED = 2;

	/** 折叠时显示的行数 */
	protected int mMaxLineCount = 3;
	private TextView mDesc;
	private TextView mToggle;
	/**
	 * Starts as STATE_NONE, in which onClick does nothing; only the post-layout check can move it
	 * to STATE_COLLAPSED.
	 */
	private int mState = STATE_NONE;
	/** 设置新文字后，等布局完成再按行数决定是否折叠 */
	private boolean mNeedCheck = false;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mDesc = new TextView(context);
		mDesc.setTextColor(0xff6c6c6c);
		mDesc.setTextSize(14);
		addView(mDesc, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mToggle = new TextView(context);
		mToggle.setTextColor(0xff5cb1e7);
		mToggle.setTextSize(14);
		mToggle.setGravity(Gravity.RIGHT);
		mToggle.setVisibility(View.GONE);
		mToggle.setOnClickListener(this);
		addView(mToggle, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 设置要显示的文字 */
	public void setDesc(CharSequence charSequence, BufferType bufferType) {
		mDesc.setText(charSequence, bufferType);
		// New text starts uncapped, with the toggle hidden and the state reset, so a collapse left
		// over from earlier text does not carry over before the check runs again.
		mDesc.setMaxLines(Integer.MAX_VALUE);
		mToggle.setVisibility(View.GONE);
		mState = STATE_NONE;
		mNeedCheck = true;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		if (mState == STATE_COLLAPSED) {
			mDesc.setMaxLines(Integer.MAX_VALUE);
			mToggle.setText("收起");
			mState = STATE_EXPANDED;
		} else if (mState == STATE_EXPANDED) {
			mDesc.setMaxLines(mMaxLineCount);
			mToggle.setText("展开");
			mState = STATE_COLLAPSED;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The flag is cleared before posting. Later layouts, including the one caused by
		// setMaxLines inside the runnable, then do not repeat the check.
		if (mNeedCheck) {
			mNeedCheck = false;
			// 行数要在布局后才知道，折叠放到布局之后做
			post(new Runnable() {
				@Override
				public void run() {
					// With mMaxLineCount 3, a 5-line text is cut to 3 lines and shows "展开". A
					// 3-line text stays STATE_NONE with no toggle.
					if (mDesc.getLineCount() > mMaxLineCount) {
						mDesc.setMaxLines(mMaxLineCount);
						mToggle.setText("展开");
						mToggle.setVisibility(View.VISIBLE);
						mState = STATE_COLLAPSED;
					}
				}
			});
		}
	}
}
