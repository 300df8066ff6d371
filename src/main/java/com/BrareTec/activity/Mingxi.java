/*
 * Shows service detail records in five swipeable tabs, giving each tab's ItemFragment its label
 * and the filter values received in the launching Intent. Callers supply doctorId with date, or
 * doctorId with beginTime and endTime. Whichever values are not supplied stay null and are still
 * put into every fragment's arguments. Before the pager gets its adapter, the fixed heights of the
 * title bar and the tab strip are copied into static MyConstant fields for ItemFragment to use.
 */
package com.BrareTec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.view.ItemFragment;
import com.BrareTec.view.TabPageIndicator;

/**
 * 服务统计明细：按类别（全部、电话咨询、预约服务、未结算、已结算）分页显示
 * 按月统计传入doctorId和date，按日期段统计传入doctorId、beginTime和endTime
 */
public class Mingxi extends FragmentActivity {
	private ImageView back;
	private LinearLayout title;
	private TabPageIndicator indicator;
	private ViewPager pager;
	/**
	 * Each label is both a tab title and the "arg" argument of its fragment, and the array length
	 * sets the page count, so adding a label adds a page.
	 */
	private String[] strArray = { "全部", "电话咨询", "预约服务", "未结算", "已结算" };
	private String doctorId, date, beginTime, endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mingxi);
		Intent intent = getIntent();
		doctorId = intent.getStringExtra("doctorId");
		date = intent.getStringExtra("date");
		beginTime = intent.getStringExtra("beginTime");
		endTime = intent.getStringExtra("endTime");

		back = (ImageView) findViewById(R.id.back);
		title = (LinearLayout) findViewById(R.id.title);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Mingxi.this.finish();
			}
		});

		// ItemFragment用标题栏和标签条的高度计算“暂无明细”一栏的高度（两者在布局中是固定高度）
		MyConstant.mingxiTitleHeight = title.getLayoutParams().height;
		MyConstant.indicatorHeight = indicator.getLayoutParams().height;

		pager.setAdapter(new MingxiAdapter(getSupportFragmentManager()));
		indicator.setViewPager(pager);
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment for that position is held by the
	 * manager yet, so each fragment's arguments are set once, at creation.
	 */
	class MingxiAdapter extends FragmentPagerAdapter {

		public MingxiAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ItemFragment fragment = new ItemFragment();
			Bundle args = new Bundle();
			args.putString("arg", strArray[position]);
			args.putString("date", date);
			args.putString("doctorId", doctorId);
			args.putString("beginTime", beginTime);
			args.putString("endTime", endTime);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return strArray[position];
		}

		@Override
		public int getCount() {
			return strArray.length;
		}
	}
}
