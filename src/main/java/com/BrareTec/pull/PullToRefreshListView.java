package com.BrareTec.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可以下拉刷新、上拉加载的ListView。
 * 列表带一个头部视图（刷新时显示“正在刷新...”），所以第一条数据的position是1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** 列表里的头部、尾部，只在刷新时显示 */
	private TextView mListHeader;
	private TextView mListFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView lv = getRefreshableView();

		FrameLayout headerFrame = new FrameLayout(context);
		mListHeader = createLoadingView(context);
		mListHeader.setText("正在刷新...");
		mListHeader.setVisibility(View.GONE);
		headerFrame.addView(mListHeader, FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density));
		lv.addHeaderView(headerFrame, null, false);

		FrameLayout footerFrame = new FrameLayout(context);
		mListFooter = createLoadingView(context);
		mListFooter.setText("正在加载...");
		mListFooter.setVisibility(View.GONE);
		footerFrame.addView(mListFooter, FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * getResources().getDisplayMetrics().density));
		lv.addFooterView(footerFrame, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// 布局里的divider等属性交给ListView，id换掉以免和本控件重复
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	/** 刷新时收起拉出的部分，改在列表的头部或尾部显示刷新中 */
	@Override
	protected void onRefreshing(boolean fromStart) {
		scrollTo(0, 0);
		ListView lv = getRefreshableView();
		if (fromStart) {
			mListHeader.setVisibility(View.VISIBLE);
			lv.setSelection(0);
		} else {
			mListFooter.setVisibility(View.VISIBLE);
			lv.setSelection(lv.getCount() - 1);
		}
	}

	@Override
	protected void onReset() {
		mListHeader.setVisibility(View.GONE);
		mListFooter.setVisibility(View.GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
