/*
 * A horizontal strip of page titles for a ViewPager, one TextView per page inside a LinearLayout.
 * setViewPager makes this strip the pager's page listener and builds the tabs from the adapter.
 * Both tab clicks and pager page changes go through setCurrentItem, which moves the pager,
 * recolors the tabs and centers the chosen tab. The pager's scroll, select and state events are
 * passed on to the listener given by setOnPageChangeListener. setViewPager must come first,
 * because setCurrentItem and notifyDataSetChanged use mViewPager directly.
 */
package com.BrareTec.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面标签条：每页一个标题，当前页高亮，点击标题切换页面，页面事件转给设置的监听器
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Passing the same pager again returns without rebuilding the tabs.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Unhooks the old pager so its page changes no longer drive this strip.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// Moving the pager here makes onPageSelected call back into this method with the same
		// index, which sets the same colors again.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			if (i == item) {
				tab.setTextColor(0xff5CB1E7);
			} else {
				tab.setTextColor(0xff6A7E92);
			}
		}
		// getChildAt gives null for an index with no tab, such as before any tabs exist or past
		// the last one. In that case the strip does not scroll.
		final View selected = mTabLayout.getChildAt(item);
		if (selected != null) {
			// Posted so that the tab positions are read after the pending layout.
			post(new Runnable() {
				public void run() {
					// Centers the tab. For example, with a strip 400 wide and a tab at left 500
					// with width 100, it scrolls to 500 - 150 = 350, so the tab shows at 150 to
					// 250.
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds every tab from the adapter. This needs a pager with an adapter already set.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setPadding(20, 0, 20, 0);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			// A weight of 1 together with setFillViewport(true) lets the tabs share leftover width
			// when they all fit.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Applies the previous index to the new tabs so the highlight and pager position survive a
		// rebuild.
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
