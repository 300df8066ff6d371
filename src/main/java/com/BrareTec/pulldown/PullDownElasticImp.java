package com.BrareTec.pulldown;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PullDownScrollView下拉时露出的头部：一行提示文字，一行上次刷新时间。
 */
public class PullDownElasticImp {

	/** 未拉动 */
	static final int STATE_NORMAL = 0;
	/** 下拉中，未到松开刷新的距离 */
	static final int STATE_PULL = 1;
	/** 已到松开刷新的距离 */
	static final int STATE_RELEASE = 2;
	/** 正在刷新 */
	static final int STATE_REFRESHING = 3;

	private LinearLayout mLayout;
	private TextView mTipsText;
	private TextView mLastUpdateText;
	private int mHeight;

	public PullDownElasticImp(Context context) {
		mHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER);

		mTipsText = new TextView(context);
		mTipsText.setGravity(Gravity.CENTER);
		mTipsText.setTextSize(14);
		mTipsText.setTextColor(0xff6c6c6c);
		mTipsText.setText("下拉刷新");
		mLayout.addView(mTipsText);

		mLastUpdateText = new TextView(context);
		mLastUpdateText.setGravity(Gravity.CENTER);
		mLastUpdateText.setTextSize(12);
		mLastUpdateText.setTextColor(0xff999999);
		mLastUpdateText.setVisibility(View.GONE);
		mLayout.addView(mLastUpdateText);
	}

	View getElasticLayout() {
		return mLayout;
	}

	int getElasticHeight() {
		return mHeight;
	}

	void changeElasticState(int state) {
		switch (state) {
		case STATE_NORMAL:
		case STATE_PULL:
			mTipsText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mTipsText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			mTipsText.setText("正在刷新...");
			break;
		}
	}

	/** 显示上次刷新时间 */
	void setLastUpdateText(String text) {
		mLastUpdateText.setText(text);
		mLastUpdateText.setVisibility(View.VISIBLE);
	}
}
