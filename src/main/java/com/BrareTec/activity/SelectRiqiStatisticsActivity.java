/*
 * Shows a doctor's service statistics for the date range given in the launching Intent. The "flog"
 * extra picks one of five screens: a summary screen, or one of four paged record lists filtered by
 * isSet 0 or 1 or by type 2 or 1. Each screen method inflates its layout, creates its own Handler
 * and listeners, and starts a Volley request. The XML reply is parsed in the response callback
 * into shared fields (doctorServiceCount, listDoctorServiceModels, totalMoney, totalSetMoney), and
 * then a short-lived thread sends message 291 to that screen's handler, which fills the views.
 * List screens load 15 records per page, coordinated through pageNum, pageNums, ItemSize and the
 * iteg flags, which the pull listeners, parser and handler all share; Myadapter draws row 0 as a
 * summary header plus the first record, and each later row as a plain record.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.DoctorServiceCount;
import com.BrareTec.entity.DoctorServiceModel;
import com.BrareTec.pull.PullToRefreshView;
import com.BrareTec.view.CircleProgressBar;
import com.BrareTec.view.StatisticsListView;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 选择日期统计
 * 
 */
public class SelectRiqiStatisticsActivity extends Activity {
	/**
	 * again is the retry layout shown after a failed load; progressBar is a LinearLayout used as
	 * the loading overlay, not an android ProgressBar. Both are reassigned by whichever screen
	 * method runs.
	 */
	private LinearLayout again, progressBar;
	private RelativeLayout selTime;
	private ImageView back, xialaImageView, ivRiqi;
	/**
	 * Screen selector copied from the Intent in onCreate; "0" to "4" each pick one screen method,
	 * and any other value sets no content view at all.
	 */
	private String flog;
	/**
	 * Replaced with a new Myadapter each time a list handler decides the list grew; it is never
	 * updated in place.
	 */
	private Myadapter adapter;
	// 首页统计
	private DoctorServiceCount doctorServiceCount;
	/**
	 * Reassigned both by the summary handler and by every header row the adapter builds, so it
	 * refers to whichever circle bar was bound last.
	 */
	private CircleProgressBar mCircleBar;
	// 首页
	private String beginTime, endTime;
	// 统计
	private List<DoctorServiceModel> listDoctorServiceModels;
	/**
	 * Read from the "login" preferences in onCreate (null when absent) and sent as the doctorId
	 * request parameter on every request.
	 */
	private String doctorId;
	/**
	 * Filled by the list parser from the response's totalMoney tag; header rows show it and parse
	 * it as a double for the circle bar maximum, so it must be numeric once a list has loaded.
	 */
	private String totalMoney;
	/**
	 * Filled from the totalSetMoney tag; header rows for the phone and clinic kinds use it as the
	 * circle bar progress.
	 */
	private String totalSetMoney;
	// 标题
	private TextView titleTextView, mingxiTextView;
	// URl
	private String shoyeUrl = "http://203.0.113.10:8888//EDoctor_service/app/doctor/tj_serviceIndex?";
	/**
	 * Base URL for the paged list request, completed by getTongji.
	 */
	private String tongjiUrl = "http://203.0.113.10:8888//EDoctor_service/app/doctor/tj_doctorService?";
	// param
	private int pageNum = 1;
	/**
	 * Page currently being requested; a footer pull sets it to pageNum + 1 and the retry button
	 * re-sends it unchanged.
	 */
	private int pageNums = 1;
	// flag
	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private static final int FOUR = 4;

	// 统计列表
	private StatisticsListView tongjiListView;
	// 滑动
	private int iteg, iteg_shuaxin;
	// 下拉刷新
	private PullToRefreshView mPullToRefreshView;
	/**
	 * List size at the moment the adapter was last set, -1 before any. When a full page (size a
	 * multiple of 15) arrives with the same size, the last load-more added nothing.
	 */
	private int ItemSize = -1;
	/**
	 * Kept only to read the stored doctor id in onCreate.
	 */
	private SharedPreferences sharedPreferences;

	// 动画
	private RelativeLayout mLayoutStep;

	/**
	 * Reads the range and selector from the Intent, then builds exactly one screen. beginTime,
	 * endTime and flog must all be present, since equals is called on each of them without a null
	 * check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which every screen method calls next; Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		doctorId = sharedPreferences.getString("id", null);
		Intent intent = getIntent();
		beginTime = intent.getStringExtra("Qtime");
		endTime = intent.getStringExtra("Endtime");
		flog = intent.getStringExtra("flog");
		// Each branch calls one screen method, so only that screen's handler field is assigned for
		// this activity instance.
		if (flog.equals("0")) {

			fuwentongjiView();
		} else if (flog.equals("1")) {
			allTongHuaView();
		} else if (flog.equals("2")) {
			allMenZhenView();
		} else if (flog.equals("3")) {
			allYiJieSuanView();
		} else if (flog.equals("4")) {
			allWeiJieSuanView();
		}

	}

	// 服务统计
	public void fuwentongjiView() {
		// Summary screen: the whole content layout stays hidden until the first successful
		// response, and the date-picker controls of the shared layout are hidden because the range
		// is fixed.
		setContentView(R.layout.all);
		final LinearLayout activityLayout = (LinearLayout) findViewById(R.id.activityLayout);
		activityLayout.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		// A one-day range shows a single date; otherwise the title reads "begin/end".
		if (beginTime.equals(endTime)) {
			titleTextView.setText(beginTime);
		} else {
			titleTextView.setText(beginTime + "/" + endTime);
		}

		final RelativeLayout jieshaoLayout = (RelativeLayout) findViewById(R.id.jieshaoLayout);
		xialaImageView = (ImageView) findViewById(R.id.xialaImageView);
		xialaImageView.setVisibility(View.GONE);
		ivRiqi = (ImageView) findViewById(R.id.ivRiqi);
		ivRiqi.setVisibility(View.GONE);
		selTime = (RelativeLayout) findViewById(R.id.selTime);
		selTime.setVisibility(View.GONE);

		final TextView jineTextView = (TextView) findViewById(R.id.jineTextView);
		final TextView weijiesuanzixunfei = (TextView) findViewById(R.id.weijiesuanzixunfei);
		final TextView yijiesuanzixunfei = (TextView) findViewById(R.id.yijiesuanzixunfei);
		final TextView dianhuazixunfei = (TextView) findViewById(R.id.dianhuazixunfei);
		final TextView yuyuefuwufei = (TextView) findViewById(R.id.yuyuefuwufei);
		final TextView manyiduTextView = (TextView) findViewById(R.id.manyiduTextView);
		final TextView tvManyiNum = (TextView) findViewById(R.id.tvManyiNum);
		final ProgressBar progressBar6 = (ProgressBar) findViewById(R.id.progressBar6);
		final TextView tvJiaomanyiNum = (TextView) findViewById(R.id.tvJiaomanyiNum);
		final ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		final TextView tvChaNum = (TextView) findViewById(R.id.tvChaNum);
		final ProgressBar progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
		final TextView serviceCountTextView = (TextView) findViewById(R.id.serviceCountTextView);
		final TextView totalServiceTimeTextView = (TextView) findViewById(R.id.totalServiceTimeTextView);
		final TextView reserveCountTextView = (TextView) findViewById(R.id.reserveCountTextView);
		mingxiTextView = (TextView) findViewById(R.id.mingxiTextView);
		// 动画
		mLayoutStep = (RelativeLayout) findViewById(R.id.top_layout_step);
		// Created here on the main thread, so the 291 message sent from the background thread in
		// getDoctorServiceCountPull is handled on the main thread. It reads doctorServiceCount,
		// which the parser has filled before the message is sent.
		indexHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					again.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					activityLayout.setVisibility(View.VISIBLE);
					// getText shrinks the font for long amounts before the text is compared below.
					getText(jineTextView, doctorServiceCount.getTotalMoney());
					// A zero total hides the detail link and installs an empty listener. The
					// handler can run again after a retry, so the empty listener replaces any
					// earlier one that opened Mingxi.
					if (jineTextView.getText().toString().equals("0.0")) {
						mingxiTextView.setVisibility(View.GONE);
						jieshaoLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});
					} else {
						mingxiTextView.setVisibility(View.VISIBLE);
						jieshaoLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Passes the same range and doctor id so the detail screen can
								// query the same records.
								Intent intent = new Intent(
										SelectRiqiStatisticsActivity.this,
										Mingxi.class);
								intent.putExtra("beginTime", beginTime);
								intent.putExtra("endTime", endTime);
								intent.putExtra("doctorId", doctorId);
								startActivity(intent);
							}
						});
					}
					weijiesuanzixunfei.setText(doctorServiceCount
							.getNotSetMoney());
					yijiesuanzixunfei.setText(doctorServiceCount.getSetMoney());
					dianhuazixunfei.setText(doctorServiceCount
							.getServiceRecordMoney());
					yuyuefuwufei.setText(doctorServiceCount.getReserveMoney());
					manyiduTextView.setText(doctorServiceCount
							.getSatisfaction());

					serviceCountTextView.setText(doctorServiceCount
							.getServiceCount());
					totalServiceTimeTextView.setText(doctorServiceCount
							.getTotalServiceTime());
					reserveCountTextView.setText(doctorServiceCount
							.getReserveCount());

					// The three satisfaction counts must be integer strings; anything else throws
					// NumberFormatException here, inside the handler.
					int manyi = Integer.parseInt(doctorServiceCount
							.getSatisfactionLevel1());
					int jiaomanyi = Integer.parseInt(doctorServiceCount
							.getSatisfactionLevel2());
					int notmanyi = Integer.parseInt(doctorServiceCount
							.getSatisfactionLevel3());
					// All-zero counts skip the division below, which would otherwise divide by
					// zero.
					if (manyi == 0 && jiaomanyi == 0 && notmanyi == 0) {
						progressBar6.setProgress(0);
						progressBar2.setProgress(0);
						progressBar4.setProgress(0);
					} else {
						// Integer percentages of the summed counts: 3, 1, 1 give 60, 20, 20, while
						// 2, 1, 0 give 66, 33, 0, so the bars can add up to slightly less than
						// 100.
						progressBar6.setProgress(manyi * 100
								/ (manyi + jiaomanyi + notmanyi));
						progressBar2.setProgress(jiaomanyi * 100
								/ (manyi + jiaomanyi + notmanyi));
						progressBar4.setProgress(notmanyi * 100
								/ (manyi + jiaomanyi + notmanyi));
					}
					tvManyiNum
							.setText(doctorServiceCount.getSatisfactionLevel1());
					tvJiaomanyiNum.setText(doctorServiceCount
							.getSatisfactionLevel2());
					tvChaNum.setText(doctorServiceCount.getSatisfactionLevel3());

					// The maximum is totalMoney truncated to int, with 0 replaced by 100 so the
					// bar never gets a zero maximum: "12.9" gives 12, and "0.5" truncates to 0 and
					// becomes 100.
					mCircleBar = (CircleProgressBar) findViewById(R.id.circleProgressBar);
					mCircleBar
							.setMax((int) Double.parseDouble(doctorServiceCount
									.getTotalMoney()) == 0 ? 100
									: (int) Double
											.parseDouble(doctorServiceCount
													.getTotalMoney()));

					// The fade-in animation is attached before the layout turns visible, so it
					// plays as the layout appears.
					mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
							SelectRiqiStatisticsActivity.this, R.anim.fade_in));
					mLayoutStep.setVisibility(View.VISIBLE);

					// Progress is the settled money truncated to int, set against the maximum
					// above; 500 is passed as the second argument of
					// CircleProgressBar.setProgress.
					mCircleBar
							.setProgress(
									(int) Double
											.parseDouble(doctorServiceCount
													.getSetMoney()), 500);

					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// These views are looked up after the handler is created but before getIndex, and the
		// handler touches them only when a message arrives, so they are always assigned by then.
		progressBar = (LinearLayout) findViewById(R.id.progressBar);

		again = (LinearLayout) findViewById(R.id.again);
		// Retry shows the loading overlay again and repeats the same summary request.
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				getIndex(beginTime, endTime, doctorId);
			}
		});

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// First load; a failure here shows the retry layout through showRetryView.
		getIndex(beginTime, endTime, doctorId);

	}

	// 未结算
	public void allWeiJieSuanView() {
		// List screen for kind FOUR (isSet=0). Paging state is reset to page 1, with no adapter
		// size and no pull in progress, before the first request.
		setContentView(R.layout.allweijiesuanl);
		iteg = 0;
		iteg_shuaxin = 0;
		pageNum = 1;
		pageNums = 1;
		ItemSize = -1;
		// On message 291, this handler decides whether to rebind the list. An empty list shows a
		// no-data toast. A size that is not a multiple of 15 means the last page was partial, so
		// the list is rebound and a toast says everything is loaded. A multiple of 15 is rebound
		// only if the size changed since the last bind.
		allwjsHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					// 当前可用页
					pageNum = pageNums;
					// Trace: page 1 brings 15 records, and 15 is not ItemSize -1, so the list
					// binds and ItemSize becomes 15. Page 2 then brings 15 more, and 30 binds too.
					// If page 3 is empty the size stays 30, equal to ItemSize, so only the toast
					// shows; if page 3 brings 7, then 37 % 15 is 7, so the list binds and the
					// toast shows.
					if (listDoctorServiceModels.size() == 0) {
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"未查找到任何数据", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 != 0) {
						adapter = new Myadapter(listDoctorServiceModels,
								SelectRiqiStatisticsActivity.this, FOUR);
						tongjiListView.setAdapter(adapter);
						ItemSize = listDoctorServiceModels.size();
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"已加全部记录", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 == 0) {
						if (ItemSize != listDoctorServiceModels.size()) {
							adapter = new Myadapter(listDoctorServiceModels,
									SelectRiqiStatisticsActivity.this, FOUR);
							tongjiListView.setAdapter(adapter);
							ItemSize = listDoctorServiceModels.size();
						} else if (ItemSize == listDoctorServiceModels.size()) {
							Toast.makeText(SelectRiqiStatisticsActivity.this,
									"已加载全部记录", Toast.LENGTH_SHORT).show();
						}
					}

					// Both completions are called because the handler cannot tell whether a header
					// pull, a footer pull or neither started this load.
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					again.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		// Looked up after the handler is created; the handler only reads them when a message
		// arrives.
		tongjiListView = (StatisticsListView) findViewById(R.id.tongjiListView);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		again = (LinearLayout) findViewById(R.id.again);

		// Retry re-sends pageNums, the page that was being requested when loading failed, not the
		// last page that succeeded.
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				getTongji(FOUR, doctorId, pageNums, beginTime, endTime);
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Load more: iteg=1 routes later network errors to a hint instead of the retry layout, and
		// iteg_shuaxin=1 makes the parser append to a copy of the list. The next page comes from
		// pageNum, so after page 2 has been handled, page 3 is requested.
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 1;
						// 最大可用页
						pageNums = pageNum;
						pageNums = pageNums + 1;
						getTongji(FOUR, doctorId, pageNums, beginTime, endTime);
					}
				});
		// 设置下拉刷新监听器
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					// Pull to refresh: the list is replaced (iteg_shuaxin=0) starting again at
					// page 1. ItemSize goes back to -1 so a fresh first page of 15 still binds
					// when the old list also held 15.
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 0;
						pageNums = 1;
						ItemSize = -1;
						getTongji(FOUR, doctorId, pageNums, beginTime, endTime);
					}
				});

		// The dropdown and date icons of the shared title bar are hidden because the range cannot
		// change here.
		xialaImageView = (ImageView) findViewById(R.id.xialaImageView);
		xialaImageView.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		if (beginTime.equals(endTime)) {
			titleTextView.setText(beginTime);
		} else {
			titleTextView.setText(beginTime + "/" + endTime);
		}

		ivRiqi = (ImageView) findViewById(R.id.ivRiqi);
		ivRiqi.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Initial request with iteg 0, so a network failure shows the full retry layout.
		getTongji(FOUR, doctorId, pageNum, beginTime, endTime);
	}

	// 已结算
	public void allYiJieSuanView() {
		// Same flow as the FOUR screen, but for kind THREE (isSet=1). The header row then draws
		// its circle bar full, because both progress and maximum are totalMoney.
		setContentView(R.layout.allyijiesuanl);
		iteg = 0;
		iteg_shuaxin = 0;

		pageNum = 1;
		pageNums = 1;
		ItemSize = -1;
		// Same decision tree as the FOUR handler; only the kind handed to Myadapter differs.
		allyjsHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					// 当前可用页
					pageNum = pageNums;
					if (listDoctorServiceModels.size() == 0) {
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"未查找到任何数据", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 != 0) {
						adapter = new Myadapter(listDoctorServiceModels,
								SelectRiqiStatisticsActivity.this, THREE);
						tongjiListView.setAdapter(adapter);
						ItemSize = listDoctorServiceModels.size();
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"已加全部记录", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 == 0) {
						if (ItemSize != listDoctorServiceModels.size()) {
							adapter = new Myadapter(listDoctorServiceModels,
									SelectRiqiStatisticsActivity.this, THREE);
							tongjiListView.setAdapter(adapter);
							ItemSize = listDoctorServiceModels.size();
						} else if (ItemSize == listDoctorServiceModels.size()) {
							Toast.makeText(SelectRiqiStatisticsActivity.this,
									"已加载全部记录", Toast.LENGTH_SHORT).show();
						}
					}

					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					again.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

		tongjiListView = (StatisticsListView) findViewById(R.id.tongjiListView);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		again = (LinearLayout) findViewById(R.id.again);

		// Retries the page that failed, as in the other list screens.
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				getTongji(THREE, doctorId, pageNums, beginTime, endTime);
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Next page is pageNum + 1; a failure keeps the shown list and only shows a hint.
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 1;
						// 最大可用页
						pageNums = pageNum;
						pageNums = pageNums + 1;
						getTongji(THREE, doctorId, pageNums, beginTime, endTime);
					}
				});
		// 设置下拉刷新监听器
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					// Restarts at page 1, replacing the list and forgetting the previous bound
					// size.
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 0;
						pageNums = 1;
						ItemSize = -1;
						getTongji(THREE, doctorId, pageNums, beginTime, endTime);
					}
				});

		xialaImageView = (ImageView) findViewById(R.id.xialaImageView);
		xialaImageView.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		if (beginTime.equals(endTime)) {
			titleTextView.setText(beginTime);
		} else {
			titleTextView.setText(beginTime + "/" + endTime);
		}
		ivRiqi = (ImageView) findViewById(R.id.ivRiqi);
		ivRiqi.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// First request for page 1; errors show the retry layout because iteg is 0.
		getTongji(THREE, doctorId, pageNum, beginTime, endTime);

	}

	// 电话咨询
	public void allTongHuaView() {
		// Same flow for kind ONE (type=1). Its header row shows totalSetMoney as progress out of
		// totalMoney.
		setContentView(R.layout.alldianhua);
		iteg = 0;
		iteg_shuaxin = 0;
		pageNum = 1;
		pageNums = 1;
		ItemSize = -1;
		// Same decision tree, binding Myadapter with kind ONE.
		allphoneHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:
					// 当前可用页
					pageNum = pageNums;
					if (listDoctorServiceModels.size() == 0) {
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"未查找到任何数据", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 != 0) {
						adapter = new Myadapter(listDoctorServiceModels,
								SelectRiqiStatisticsActivity.this, ONE);
						tongjiListView.setAdapter(adapter);
						ItemSize = listDoctorServiceModels.size();
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"已加全部记录", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 == 0) {
						if (ItemSize != listDoctorServiceModels.size()) {
							adapter = new Myadapter(listDoctorServiceModels,
									SelectRiqiStatisticsActivity.this, ONE);
							tongjiListView.setAdapter(adapter);
							ItemSize = listDoctorServiceModels.size();
						} else if (ItemSize == listDoctorServiceModels.size()) {
							Toast.makeText(SelectRiqiStatisticsActivity.this,
									"已加载全部记录", Toast.LENGTH_SHORT).show();
						}
					}

					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					again.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

		tongjiListView = (StatisticsListView) findViewById(R.id.tongjiListView);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		again = (LinearLayout) findViewById(R.id.again);

		// Retry re-sends the pending page for kind ONE.
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				getTongji(ONE, doctorId, pageNums, beginTime, endTime);
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Load more for kind ONE: appends to a copy of the list and asks for pageNum + 1.
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 1;

						// 最大可用页
						pageNums = pageNum;
						pageNums = pageNums + 1;
						getTongji(ONE, doctorId, pageNums, beginTime, endTime);
					}
				});
		// 设置下拉刷新监听器
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					// Refresh for kind ONE: page 1, replace the list, ItemSize reset to -1.
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 0;
						pageNums = 1;
						ItemSize = -1;
						getTongji(ONE, doctorId, pageNums, beginTime, endTime);
					}
				});

		xialaImageView = (ImageView) findViewById(R.id.xialaImageView);
		xialaImageView.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		if (beginTime.equals(endTime)) {
			titleTextView.setText(beginTime);
		} else {
			titleTextView.setText(beginTime + "/" + endTime);
		}

		ivRiqi = (ImageView) findViewById(R.id.ivRiqi);
		ivRiqi.setVisibility(View.GONE);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			// Closes only this activity; the list state is not kept anywhere.
			public void onClick(View arg0) {
				finish();
			}
		});

		// Initial page-1 request for kind ONE.
		getTongji(ONE, doctorId, pageNum, beginTime, endTime);
	}

	// 门诊
	public void allMenZhenView() {
		// Same flow for kind TWO (type=2); its header row also shows totalSetMoney out of
		// totalMoney.
		setContentView(R.layout.allmenzhen);
		iteg = 0;
		iteg_shuaxin = 0;
		pageNum = 1;
		pageNums = 1;
		ItemSize = -1;
		// Same decision tree, binding Myadapter with kind TWO.
		allmenzhenHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 291:

					// 当前可用页
					pageNum = pageNums;
					if (listDoctorServiceModels.size() == 0) {
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"未查找到任何数据", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 != 0) {
						adapter = new Myadapter(listDoctorServiceModels,
								SelectRiqiStatisticsActivity.this, TWO);
						tongjiListView.setAdapter(adapter);
						ItemSize = listDoctorServiceModels.size();
						Toast.makeText(SelectRiqiStatisticsActivity.this,
								"已加全部记录", Toast.LENGTH_SHORT).show();
					} else if (listDoctorServiceModels.size() % 15 == 0) {
						if (ItemSize != listDoctorServiceModels.size()) {
							adapter = new Myadapter(listDoctorServiceModels,
									SelectRiqiStatisticsActivity.this, TWO);
							tongjiListView.setAdapter(adapter);
							ItemSize = listDoctorServiceModels.size();
						} else if (ItemSize == listDoctorServiceModels.size()) {
							Toast.makeText(SelectRiqiStatisticsActivity.this,
									"已加载全部记录", Toast.LENGTH_SHORT).show();
						}
					}

					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					again.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		tongjiListView = (StatisticsListView) findViewById(R.id.tongjiListView);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		again = (LinearLayout) findViewById(R.id.again);

		// Retry re-sends the pending page for kind TWO.
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				progressBar.setVisibility(View.VISIBLE);
				again.setVisibility(View.GONE);
				getTongji(TWO, doctorId, pageNums, beginTime, endTime);
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Load more for kind TWO, computed from the last handled page.
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 1;
						// 最大可用页
						pageNums = pageNum;
						pageNums = pageNums + 1;
						getTongji(TWO, doctorId, pageNums, beginTime, endTime);
					}
				});
		// 设置下拉刷新监听器
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					// Refresh for kind TWO: page 1, replace the list, ItemSize reset to -1.
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						iteg = 1;
						iteg_shuaxin = 0;
						pageNums = 1;
						ItemSize = -1;
						getTongji(TWO, doctorId, pageNums, beginTime, endTime);
					}
				});

		xialaImageView = (ImageView) findViewById(R.id.xialaImageView);
		xialaImageView.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		if (beginTime.equals(endTime)) {
			titleTextView.setText(beginTime);
		} else {
			titleTextView.setText(beginTime + "/" + endTime);
		}

		ivRiqi = (ImageView) findViewById(R.id.ivRiqi);
		ivRiqi.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Initial page-1 request for kind TWO.
		getTongji(TWO, doctorId, pageNum, beginTime, endTime);
	}

	// 统计
	public void getDoctorServiceModelListPull(final String url, final int num) {
		// Sends the list request through the application's shared RequestQueue. The parsed records
		// go into listDoctorServiceModels, and num only picks which screen handler receives
		// message 291 afterwards.
		final RequestQueue mQueue = MyApplication.getRequestQueue(SelectRiqiStatisticsActivity.this);
		final XmlGetRequest xmlRequest = new XmlGetRequest(
				url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						// iteg_shuaxin 0 (first load or pull to refresh) starts an empty list; 1
						// (load more) starts from the current records.
						if (iteg_shuaxin == 0) {
							listDoctorServiceModels = new ArrayList<DoctorServiceModel>();
						} else { // 加载更多时追加到副本，列表仍显示旧数据，直到消息291换上新的adapter
							listDoctorServiceModels = new ArrayList<DoctorServiceModel>(listDoctorServiceModels);
						}
						DoctorServiceModel doctorServiceModel = null;
						try {
							int eventCode = response.getEventType();
							// Walks pull-parser events until END_DOCUMENT, acting only on start
							// and end tags.
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:

									// Response-level totals go to the activity fields through the
									// qualified this, because the local variables of the same name
									// would shadow them.
									if ("totalMoney".equals(response.getName())) {
										String totalMoney = response.nextText();
										SelectRiqiStatisticsActivity.this.totalMoney = totalMoney;
									} else if ("totalSetMoney".equals(response
											.getName())) {
										String totalSetMoney = response
												.nextText();
										SelectRiqiStatisticsActivity.this.totalSetMoney = totalSetMoney;
									} else if ("doctorServiceModelList"
											.equals(response.getName())) {
										// Each doctorServiceModelList start tag begins a new
										// record, and the field tags after it fill that record.
										// Field tags must therefore appear inside such an element,
										// or the setters below are called on null.
										doctorServiceModel = new DoctorServiceModel();
									} else if ("id".equals(response.getName())) {
										String id = response.nextText();
										doctorServiceModel.setId(id);
									} else if ("userName".equals(response
											.getName())) {
										String userName = response.nextText();
										doctorServiceModel
												.setUserName(userName);
									} else if ("doctorId".equals(response
											.getName())) {
										// This local doctorId shadows the activity field; the
										// record gets the parsed value, and the activity's own
										// doctorId is not changed.
										String doctorId = response.nextText();
										doctorServiceModel
												.setDoctorId(doctorId);
									} else if ("type".equals(response.getName())) {
										String type = response.nextText();
										doctorServiceModel.setType(type);
									} else if ("beginTime".equals(response
											.getName())) {
										// beginTime and endTime here are locals too, so the
										// activity's query range is left as it was.
										String beginTime = response.nextText();
										doctorServiceModel
												.setBeginTime(beginTime);
									} else if ("endTime".equals(response
											.getName())) {
										String endTime = response.nextText();
										doctorServiceModel.setEndTime(endTime);
									} else if ("serviceTime".equals(response
											.getName())) {
										String serviceTime = response.nextText();
										doctorServiceModel
												.setServiceTime(serviceTime);
									} else if ("satisfaction".equals(response
											.getName())) {
										String satisfaction = response
												.nextText();
										doctorServiceModel
												.setSatisfaction(satisfaction);
									} else if ("isSet".equals(response.getName())) {
										String isSet = response.nextText();
										doctorServiceModel.setIsSet(isSet);
									} else if ("setMoney".equals(response
											.getName())) {
										String setMoney = response.nextText();
										doctorServiceModel
												.setSetMoney(setMoney);
									} else if ("time".equals(response.getName())) {
										String time = response.nextText();
										doctorServiceModel.setTime(time);
									} else if ("subscribeType".equals(response
											.getName())) {
										String subscribeType = response
												.nextText();
										doctorServiceModel
												.setSubscribeType(subscribeType);
									}
									break;
								case XmlPullParser.END_TAG:
									// Only the record element's closing tag matters. nextText
									// leaves the parser on each field's END_TAG and next() steps
									// past it, so this case mostly sees container tags.
									if ("totalMoney".equals(response.getName())) {

									} else if ("totalSetMoney".equals(response
											.getName())) {
									} else if ("doctorServiceModelList"
											.equals(response.getName())) {
										// Prints each finished record to standard output before
										// adding it.
										System.out
												.println(doctorServiceModel
														.toString());
										listDoctorServiceModels
												.add(doctorServiceModel);
										doctorServiceModel = null;
									}
									break;
								}
								// Advances to the next event; when nextText ran, this moves past
								// that field's END_TAG.
								eventCode = response.next();
							}
							// The message is sent from a new thread to a Handler that was created
							// on the main thread, so handleMessage runs on the main thread after
							// parsing. num 4, 3, 2 and 1 pick the handler of the matching list
							// screen.
							new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 291;
									switch (num) {
									case 4:
										allwjsHandler.sendMessage(msg);
										break;
									case 3:
										allyjsHandler.sendMessage(msg);
										break;
									case 2:
										allmenzhenHandler.sendMessage(msg);
										break;
									case 1:
										allphoneHandler.sendMessage(msg);
										break;
									default:
										break;
									}

								}
							}.start();

						} catch (XmlPullParserException e) {
							// On a parse failure the retry layout shows and both refresh
							// animations end. listDoctorServiceModels already points to the
							// partially built list, while the bound adapter still holds the old
							// one.
							e.printStackTrace();
							showRetryView(null);
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
						} catch (IOException e) {
							e.printStackTrace();
							showRetryView(null);
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// iteg 0 means no pull has started yet, so the full retry layout replaces
						// the list. After any pull, the shown list stays, the pull animations end,
						// and NetErrorHint reports the error.
						if (iteg == 0) {
							showRetryView(error);
						} else {
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
							NetErrorHint.showNetError(
									SelectRiqiStatisticsActivity.this, error);
						}

					}
				});
		// Queued on the shared queue; both listeners run later, on Volley's delivery thread.
		mQueue.add(xmlRequest);
	}

	// 首页
	public void getDoctorServiceCountPull(final String url) {
		// Sends the summary request and parses its single doctorService element into
		// doctorServiceCount, then signals indexHandler with message 291.
		final RequestQueue mQueue = MyApplication.getRequestQueue(SelectRiqiStatisticsActivity.this);
		final XmlGetRequest xmlRequest = new XmlGetRequest(
				url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {

						try {
							int eventCode = response.getEventType();
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:

									if ("doctorService".equals(response
											.getName())) {
										// Each doctorService start tag replaces doctorServiceCount
										// with a fresh object. The field tags must follow it,
										// since they are set on that object.
										doctorServiceCount = new DoctorServiceCount();
									} else if ("notSetMoney".equals(response
											.getName())) {
										String notSetMoney = response.nextText();
										doctorServiceCount
												.setNotSetMoney(notSetMoney);
									} else if ("reserveMoney".equals(response
											.getName())) {
										String reserveMoney = response
												.nextText();
										doctorServiceCount
												.setReserveMoney(reserveMoney);
									} else if ("satisfaction".equals(response
											.getName())) {
										String satisfaction = response
												.nextText();
										doctorServiceCount
												.setSatisfaction(satisfaction);
									} else if ("satisfactionLevel1"
											.equals(response.getName())) {
										String satisfactionLevel1 = response
												.nextText();
										doctorServiceCount
												.setSatisfactionLevel1(satisfactionLevel1);
									} else if ("satisfactionLevel2"
											.equals(response.getName())) {
										String satisfactionLevel2 = response
												.nextText();
										doctorServiceCount
												.setSatisfactionLevel2(satisfactionLevel2);
									} else if ("satisfactionLevel3"
											.equals(response.getName())) {
										String satisfactionLevel3 = response
												.nextText();
										doctorServiceCount
												.setSatisfactionLevel3(satisfactionLevel3);
									} else if ("serviceRecordMoney"
											.equals(response.getName())) {
										String serviceRecordMoney = response
												.nextText();
										doctorServiceCount
												.setServiceRecordMoney(serviceRecordMoney);
									} else if ("setMoney".equals(response
											.getName())) {
										String setMoney = response.nextText();
										doctorServiceCount
												.setSetMoney(setMoney);
									} else if ("totalMoney".equals(response
											.getName())) {
										String totalMoney = response.nextText();
										doctorServiceCount
												.setTotalMoney(totalMoney);
									} else if ("totalServiceTime"
											.equals(response.getName())) {
										// A unit suffix is appended here, so the handler can show
										// the value as is; reserveCount and serviceCount below get
										// a count suffix the same way.
										String totalServiceTime = response
												.nextText();
										doctorServiceCount
												.setTotalServiceTime(totalServiceTime
														+ "分钟");
									} else if ("reserveCount".equals(response
											.getName())) {
										String reserveCount = response
												.nextText();
										doctorServiceCount
												.setReserveCount(reserveCount
														+ "次");
									} else if ("serviceCount".equals(response
											.getName())) {
										String serviceCount = response
												.nextText();
										doctorServiceCount
												.setServiceCount(serviceCount
														+ "次");
									}

									break;
								case XmlPullParser.END_TAG:
									// No action is needed on close, because the object is already
									// complete when its end tag arrives.
									if ("doctorService".equals(response
											.getName())) {
									}

									break;
								}
								eventCode = response.next();
							}
							// Same hand-off as the list request: a background thread posts 291 to
							// indexHandler, whose handleMessage runs on the main thread.
							new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 291;
									indexHandler.sendMessage(msg);
								}
							}.start();

						} catch (XmlPullParserException e) {
							// Parse errors show the retry layout; this screen has no pull views to
							// reset.
							e.printStackTrace();
							showRetryView(null);
						} catch (IOException e) {
							e.printStackTrace();
							showRetryView(null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network error, timeout or otherwise, shows the retry layout.
						showRetryView(error);
					}
				});

		mQueue.add(xmlRequest);
	}

	// 格式化时间
	public String formatSecond(Object second) {
		// Splits a number of seconds into hours, minutes and seconds. For 3725: hour = 1, minute =
		// (int)(62.08 - 60) = 2, sec = 3725 - 120 - 3600 = 5, giving the hour-minute-second form;
		// 59 gives the seconds-only form, and null gives the default.
		String timeStr = "0秒";
		if (second != null) {
			// The argument must be a Double or null; callers pass the autoboxed result of
			// Double.parseDouble, and any other type throws ClassCastException.
			Double timed = (Double) second;
			Integer hour = (int) (timed / (60 * 60));
			Integer minute = (int) (timed / (60) - hour * 60);
			Integer sec = (int) (timed - minute * 60 - hour * 60 * 60);
			if (hour > 0) {
				// The comma flag in "%1$,d" adds the locale's grouping separator for large values,
				// such as 1234 hours.
				timeStr = String.format("%1$,d时%2$,d分%3$,d秒", hour, minute,
						sec);
			} else if (minute > 0) {
				timeStr = String.format("%1$,d分%2$,d秒", minute, sec);
			} else {
				timeStr = String.format("%1$,d秒", sec);
			}
		}

		return timeStr;
	}

	// 格式化收入
	public void getText(TextView tv, String str) {
		// Shrinks the text for longer amounts (sizes in sp): up to 6 characters keeps the layout
		// size, 7 gives 35, 8 gives 30, 9 gives 25, 10 gives 20 and 11 gives 15. A string longer
		// than 11 characters matches no branch, so neither text nor size is set.
		if (str.length() <= 6) {
			tv.setText(str);
		} else if (str.length() > 6 && str.length() <= 7) {
			tv.setTextSize(35);
			tv.setText(str);
		} else if (str.length() > 7 && str.length() <= 8) {
			tv.setTextSize(30);
			tv.setText(str);
		} else if (str.length() > 8 && str.length() <= 9) {
			tv.setTextSize(25);
			tv.setText(str);
		} else if (str.length() > 9 && str.length() <= 10) {
			tv.setTextSize(20);
			tv.setText(str);
		} else if (str.length() > 10 && str.length() <= 11) {
			tv.setTextSize(15);
			tv.setText(str);
		}
	}

	// 首页
	public void getIndex(String beginTime, String endTime, String doctorId) {
		// Summary parameters are sid, doctorId and the range. getUrl is called twice, once for the
		// request and once for the log line.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		map.put("beginTime", beginTime);
		map.put("endTime", endTime);
		getDoctorServiceCountPull(MyConstant.getUrl(shoyeUrl, map));
		System.out.println("首页统计：" + MyConstant.getUrl(shoyeUrl, map));
	}

	// 统计
	public void getTongji(int num, String doctorId, int pageNum,
			String beginTime, String endTime) {
		// Builds the list query for one page. num adds exactly one filter; a num outside 1 to 4
		// adds none.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		// The page size of 15 is what the handlers' % 15 tests depend on to tell a full page from
		// the last partial one; change both together.
		map.put("pageSize", "15");
		map.put("doctorId", doctorId);
		map.put("beginTime", beginTime);
		map.put("endTime", endTime);
		map.put("pageNum", pageNum + "");
		// Kinds 4 and 3 filter by isSet (0 and 1); kinds 2 and 1 filter by type (2 and 1).
		if (num == 4) {
			map.put("isSet", "0");
		} else if (num == 3) {
			map.put("isSet", "1");
		} else if (num == 2) {
			map.put("type", "2");
		} else if (num == 1) {
			map.put("type", "1");
		}
		getDoctorServiceModelListPull(MyConstant.getUrl(tongjiUrl, map), num);
		System.out.println("统计url:" + MyConstant.getUrl(tongjiUrl, map));
	}

	// 判断访问失败类型并显示
	private void showRetryView(VolleyError error) {

		// Every branch shows the retry layout and hides the loading overlay, whatever the error
		// type, including the null passed for parse failures.
		if (error instanceof TimeoutError) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else if (error == null) {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			again.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	// 初始化ListView
	class Myadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Holds the list passed in, not a copy. Load more builds a new list object in the parser,
		 * so the list bound here does not change until a new adapter replaces this one.
		 */
		public List<DoctorServiceModel> data;
		/**
		 * List kind (1 to 4) that selects which header-row builder getView uses for position 0.
		 */
		private int number;

		public Myadapter(List<DoctorServiceModel> datas, Context context,
				int number) {
			mInflater = LayoutInflater.from(context);
			this.data = datas;
			this.number = number;
		}

		/**
		 * A null list reports one row, but getView would then call get on null, so data is
		 * expected to be non-null.
		 */
		@Override
		public int getCount() {
			return data == null ? 1 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new view on every call and ignores convertView. Position 0 gets the header
		 * layout for the kind: 4, 1 and 2 each have a builder, and any other number (3) uses
		 * weijiesuanItem3. Every other position gets the plain record row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 1.电话
			// 2.门诊
			// 3.已结算
			// 4.未结算

			if (position == 0) {
				if (number == 4) {
					return weijiesuanItem4(data.get(position));
				} else if (number == 1) {
					return weijiesuanItem1(data.get(position));
				} else if (number == 2) {
					return weijiesuanItem2(data.get(position));
				} else {
					return weijiesuanItem3(data.get(position));
				}
			} else {
				return weijiesuanItem(data.get(position));
			}

		}

		// 未结算
		public View weijiesuanItem4(DoctorServiceModel doctorServiceModel) {
			// Header row for kind FOUR: the summary area and the first record share one layout.
			// Its circle bar stays at 0 progress.
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			// 动画
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			// mLayoutStep and mingxiTextView are activity fields, so after this they point into
			// the row just built.
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					SelectRiqiStatisticsActivity.this, R.anim.fade_in));
			mLayoutStep.setVisibility(View.VISIBLE);

			final TextView jineTextView = (TextView) convertView
					.findViewById(R.id.jineTextView);
			mingxiTextView = (TextView) convertView
					.findViewById(R.id.mingxiTextView);
			mingxiTextView.setVisibility(View.GONE);

			LinearLayout item1 = (LinearLayout) convertView
					.findViewById(R.id.item1);
			LinearLayout title = (LinearLayout) convertView
					.findViewById(R.id.title);
			// A null record hides the record and title sections and shows "0" as the total.
			if (doctorServiceModel == null) {
				item1.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				jineTextView.setText("0");
			} else {
				item1.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				// Shows the page-wide total parsed from the list response, not a value from this
				// record.
				getText(jineTextView, totalMoney);

				ImageView manyiduImageView = (ImageView) convertView
						.findViewById(R.id.manyiduImageView);
				TextView manyiduTextView = (TextView) convertView
						.findViewById(R.id.manyiduTextView);
				TextView userNameTextView = (TextView) convertView
						.findViewById(R.id.userNameTextView);
				// Names longer than 6 characters are cut to 6 plus an ellipsis: "ABCDEFGH" shows
				// as "ABCDEF…".
				userNameTextView.setText(doctorServiceModel.getUserName()
						.length() > 6 ? doctorServiceModel.getUserName()
						.substring(0, 6) + "…" : doctorServiceModel
						.getUserName());
				TextView shijianTextView = (TextView) convertView
						.findViewById(R.id.shijianTextView);
				TextView riqiTextView = (TextView) convertView
						.findViewById(R.id.riqiTextView);
				ImageView huruImage = (ImageView) convertView
						.findViewById(R.id.huruImage);
				// Type "1" rows show satisfaction, call start time and call duration. Other types
				// hide satisfaction and show the time field with a fixed message.
				if (doctorServiceModel.getType().equals("1")) {
					// Only "100", "80" and "20" are mapped; any other value keeps the layout's
					// default icon and text.
					if (doctorServiceModel.getSatisfaction().equals("80")) {
						manyiduImageView.setImageResource(R.drawable.jiaomanyi);
						manyiduTextView.setText("较满意");
					} else if (doctorServiceModel.getSatisfaction()
							.equals("20")) {
						manyiduImageView.setImageResource(R.drawable.bumanyi);
						manyiduTextView.setText("不满意");
					} else if (doctorServiceModel.getSatisfaction().equals(
							"100")) {
						manyiduImageView.setImageResource(R.drawable.manyi);
						manyiduTextView.setText("满意");
					}

					huruImage.setImageResource(R.drawable.dianhua);
					// Keeps characters 5 through 15 of beginTime; a string shorter than 16
					// characters throws StringIndexOutOfBoundsException.
					riqiTextView.setText(doctorServiceModel.getBeginTime()
							.substring(5, 16) + "呼入");
					// serviceTime is a seconds string; it is parsed to a double and formatted by
					// formatSecond.
					shijianTextView
							.setText(formatSecond(Double
									.parseDouble(doctorServiceModel
											.getServiceTime())));
				} else {
					manyiduImageView.setVisibility(View.GONE);
					manyiduTextView.setVisibility(View.GONE);
					huruImage.setImageResource(R.drawable.menzhen);
					// Non-call rows take the date from the time field, cut the same way to
					// characters 5 through 15.
					riqiTextView.setText(doctorServiceModel.getTime()
							.substring(5, 16));
					shijianTextView.setText("医生预约成功");
				}
				TextView jineTV = (TextView) convertView
						.findViewById(R.id.jineTV);
				TextView jinezhuangtaiTextView = (TextView) convertView
						.findViewById(R.id.jinezhuangtaiTextView);

				// The record's amount is shown with a leading "+".
				jineTV.setText("+" + doctorServiceModel.getSetMoney());
				// Only isSet "1" and "0" change the status text and colour; other values keep the
				// layout defaults.
				if (doctorServiceModel.getIsSet().equals("1")) {
					jinezhuangtaiTextView.setText("已结算");
					jinezhuangtaiTextView.setTextColor(0xFFB1B1B1);
				} else if (doctorServiceModel.getIsSet().equals("0")) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xFF5CB1E7);
				}

				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				// The maximum is totalMoney truncated to int, e.g. "88.5" gives 88.
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				// Progress is fixed at 0 for this kind, so the ring is drawn empty.
				mCircleBar.setProgress(0, 500);
			}

			return convertView;

		}

		// 全部已结算
		public View weijiesuanItem3(DoctorServiceModel doctorServiceModel) {
			// Header row for kind THREE. It matches the FOUR builder except that the ring is drawn
			// full, with progress equal to its maximum.
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			// 动画
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					SelectRiqiStatisticsActivity.this, R.anim.fade_in));
			mLayoutStep.setVisibility(View.VISIBLE);

			TextView jineTextView = (TextView) convertView
					.findViewById(R.id.jineTextView);
			mingxiTextView = (TextView) convertView
					.findViewById(R.id.mingxiTextView);
			mingxiTextView.setVisibility(View.GONE);

			LinearLayout item1 = (LinearLayout) convertView
					.findViewById(R.id.item1);
			LinearLayout title = (LinearLayout) convertView
					.findViewById(R.id.title);
			if (doctorServiceModel == null) {
				item1.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				jineTextView.setText("0");
			} else {
				item1.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				getText(jineTextView, totalMoney);

				ImageView manyiduImageView = (ImageView) convertView
						.findViewById(R.id.manyiduImageView);
				TextView manyiduTextView = (TextView) convertView
						.findViewById(R.id.manyiduTextView);
				TextView userNameTextView = (TextView) convertView
						.findViewById(R.id.userNameTextView);
				userNameTextView.setText(doctorServiceModel.getUserName()
						.length() > 6 ? doctorServiceModel.getUserName()
						.substring(0, 6) + "…" : doctorServiceModel
						.getUserName());
				TextView shijianTextView = (TextView) convertView
						.findViewById(R.id.shijianTextView);
				TextView riqiTextView = (TextView) convertView
						.findViewById(R.id.riqiTextView);
				ImageView huruImage = (ImageView) convertView
						.findViewById(R.id.huruImage);
				if (doctorServiceModel.getType().equals("1")) {
					if (doctorServiceModel.getSatisfaction().equals("80")) {
						manyiduImageView.setImageResource(R.drawable.jiaomanyi);
						manyiduTextView.setText("较满意");
					} else if (doctorServiceModel.getSatisfaction()
							.equals("20")) {
						manyiduImageView.setImageResource(R.drawable.bumanyi);
						manyiduTextView.setText("不满意");
					} else if (doctorServiceModel.getSatisfaction().equals(
							"100")) {
						manyiduImageView.setImageResource(R.drawable.manyi);
						manyiduTextView.setText("满意");
					}

					huruImage.setImageResource(R.drawable.dianhua);
					riqiTextView.setText(doctorServiceModel.getBeginTime()
							.substring(5, 16) + "呼入");
					shijianTextView
							.setText(formatSecond(Double
									.parseDouble(doctorServiceModel
											.getServiceTime())));
				} else {
					manyiduImageView.setVisibility(View.GONE);
					manyiduTextView.setVisibility(View.GONE);
					huruImage.setImageResource(R.drawable.menzhen);
					riqiTextView.setText(doctorServiceModel.getTime()
							.substring(5, 16));
					shijianTextView.setText("医生预约成功");
				}
				TextView jineTV = (TextView) convertView
						.findViewById(R.id.jineTV);
				TextView jinezhuangtaiTextView = (TextView) convertView
						.findViewById(R.id.jinezhuangtaiTextView);

				jineTV.setText("+" + doctorServiceModel.getSetMoney());
				if (doctorServiceModel.getIsSet().equals("1")) {
					jinezhuangtaiTextView.setText("已结算");
					jinezhuangtaiTextView.setTextColor(0xFFB1B1B1);
				} else if (doctorServiceModel.getIsSet().equals("0")) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xFF5CB1E7);
				}

				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				// Progress and maximum both come from totalMoney, so they are always equal.
				mCircleBar.setProgress(
						(int) Double.parseDouble(totalMoney), 500);
			}

			return convertView;

		}

		// 门诊
		public View weijiesuanItem2(DoctorServiceModel doctorServiceModel) {
			// Header row for kind TWO; the ring shows totalSetMoney against totalMoney, so both
			// totals must parse as numbers.
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			// 动画
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					SelectRiqiStatisticsActivity.this, R.anim.fade_in));
			mLayoutStep.setVisibility(View.VISIBLE);

			TextView jineTextView = (TextView) convertView
					.findViewById(R.id.jineTextView);
			mingxiTextView = (TextView) convertView
					.findViewById(R.id.mingxiTextView);
			mingxiTextView.setVisibility(View.GONE);

			LinearLayout item1 = (LinearLayout) convertView
					.findViewById(R.id.item1);
			LinearLayout title = (LinearLayout) convertView
					.findViewById(R.id.title);
			if (doctorServiceModel == null) {
				item1.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				jineTextView.setText("0");
			} else {
				item1.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				getText(jineTextView, totalMoney);

				ImageView manyiduImageView = (ImageView) convertView
						.findViewById(R.id.manyiduImageView);
				TextView manyiduTextView = (TextView) convertView
						.findViewById(R.id.manyiduTextView);
				TextView userNameTextView = (TextView) convertView
						.findViewById(R.id.userNameTextView);
				userNameTextView.setText(doctorServiceModel.getUserName()
						.length() > 6 ? doctorServiceModel.getUserName()
						.substring(0, 6) + "…" : doctorServiceModel
						.getUserName());
				TextView shijianTextView = (TextView) convertView
						.findViewById(R.id.shijianTextView);
				TextView riqiTextView = (TextView) convertView
						.findViewById(R.id.riqiTextView);
				ImageView huruImage = (ImageView) convertView
						.findViewById(R.id.huruImage);
				if (doctorServiceModel.getType().equals("1")) {
					if (doctorServiceModel.getSatisfaction().equals("80")) {
						manyiduImageView.setImageResource(R.drawable.jiaomanyi);
						manyiduTextView.setText("较满意");
					} else if (doctorServiceModel.getSatisfaction()
							.equals("20")) {
						manyiduImageView.setImageResource(R.drawable.bumanyi);
						manyiduTextView.setText("不满意");
					} else if (doctorServiceModel.getSatisfaction().equals(
							"100")) {
						manyiduImageView.setImageResource(R.drawable.manyi);
						manyiduTextView.setText("满意");
					}

					huruImage.setImageResource(R.drawable.dianhua);
					riqiTextView.setText(doctorServiceModel.getBeginTime()
							.substring(5, 16) + "呼入");
					shijianTextView
							.setText(formatSecond(Double
									.parseDouble(doctorServiceModel
											.getServiceTime())));
				} else {
					manyiduImageView.setVisibility(View.GONE);
					manyiduTextView.setVisibility(View.GONE);
					huruImage.setImageResource(R.drawable.menzhen);
					riqiTextView.setText(doctorServiceModel.getTime()
							.substring(5, 16));
					shijianTextView.setText("医生预约成功");
				}
				TextView jineTV = (TextView) convertView
						.findViewById(R.id.jineTV);
				TextView jinezhuangtaiTextView = (TextView) convertView
						.findViewById(R.id.jinezhuangtaiTextView);

				jineTV.setText("+" + doctorServiceModel.getSetMoney());
				if (doctorServiceModel.getIsSet().equals("1")) {
					jinezhuangtaiTextView.setText("已结算");
					jinezhuangtaiTextView.setTextColor(0xFFB1B1B1);
				} else if (doctorServiceModel.getIsSet().equals("0")) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xFF5CB1E7);
				}

				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				// totalSetMoney truncated to int, e.g. "40.7" gives 40 out of the truncated total.
				mCircleBar.setProgress(
						(int) Double.parseDouble(totalSetMoney), 500);
			}

			return convertView;

		}

		// 电话
		public View weijiesuanItem1(DoctorServiceModel doctorServiceModel) {
			// Header row for kind ONE, with the same ring rule as kind TWO.
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			// 动画
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					SelectRiqiStatisticsActivity.this, R.anim.fade_in));
			mLayoutStep.setVisibility(View.VISIBLE);

			TextView jineTextView = (TextView) convertView
					.findViewById(R.id.jineTextView);
			mingxiTextView = (TextView) convertView
					.findViewById(R.id.mingxiTextView);
			mingxiTextView.setVisibility(View.GONE);

			LinearLayout item1 = (LinearLayout) convertView
					.findViewById(R.id.item1);
			LinearLayout title = (LinearLayout) convertView
					.findViewById(R.id.title);
			if (doctorServiceModel == null) {
				item1.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				jineTextView.setText("0");
			} else {
				item1.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				getText(jineTextView, totalMoney);

				ImageView manyiduImageView = (ImageView) convertView
						.findViewById(R.id.manyiduImageView);
				TextView manyiduTextView = (TextView) convertView
						.findViewById(R.id.manyiduTextView);
				TextView userNameTextView = (TextView) convertView
						.findViewById(R.id.userNameTextView);
				userNameTextView.setText(doctorServiceModel.getUserName()
						.length() > 6 ? doctorServiceModel.getUserName()
						.substring(0, 6) + "…" : doctorServiceModel
						.getUserName());
				TextView shijianTextView = (TextView) convertView
						.findViewById(R.id.shijianTextView);
				TextView riqiTextView = (TextView) convertView
						.findViewById(R.id.riqiTextView);
				ImageView huruImage = (ImageView) convertView
						.findViewById(R.id.huruImage);
				if (doctorServiceModel.getType().equals("1")) {
					if (doctorServiceModel.getSatisfaction().equals("80")) {
						manyiduImageView.setImageResource(R.drawable.jiaomanyi);
						manyiduTextView.setText("较满意");
					} else if (doctorServiceModel.getSatisfaction()
							.equals("20")) {
						manyiduImageView.setImageResource(R.drawable.bumanyi);
						manyiduTextView.setText("不满意");
					} else if (doctorServiceModel.getSatisfaction().equals(
							"100")) {
						manyiduImageView.setImageResource(R.drawable.manyi);
						manyiduTextView.setText("满意");
					}

					huruImage.setImageResource(R.drawable.dianhua);
					riqiTextView.setText(doctorServiceModel.getBeginTime()
							.substring(5, 16) + "呼入");
					shijianTextView
							.setText(formatSecond(Double
									.parseDouble(doctorServiceModel
											.getServiceTime())));
				} else {
					manyiduImageView.setVisibility(View.GONE);
					manyiduTextView.setVisibility(View.GONE);
					huruImage.setImageResource(R.drawable.menzhen);
					riqiTextView.setText(doctorServiceModel.getTime()
							.substring(5, 16));
					shijianTextView.setText("医生预约成功");
				}
				TextView jineTV = (TextView) convertView
						.findViewById(R.id.jineTV);
				TextView jinezhuangtaiTextView = (TextView) convertView
						.findViewById(R.id.jinezhuangtaiTextView);

				jineTV.setText("+" + doctorServiceModel.getSetMoney());
				if (doctorServiceModel.getIsSet().equals("1")) {
					jinezhuangtaiTextView.setText("已结算");
					jinezhuangtaiTextView.setTextColor(0xFFB1B1B1);
				} else if (doctorServiceModel.getIsSet().equals("0")) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xFF5CB1E7);
				}

				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				// Same progress rule as kind TWO: settled total out of overall total, both
				// truncated.
				mCircleBar.setProgress(
						(int) Double.parseDouble(totalSetMoney), 500);
			}

			return convertView;

		}

		// 统计
		public View weijiesuanItem(DoctorServiceModel doctorServiceModel) {
			// Plain row for every position after 0. It uses its own layout and the status view id
			// jinezhuangtaiTv, and it has no null check, so the record must be non-null.
			View convertView = mInflater.inflate(R.layout.menzhenstatistics_item,
					null);

			ImageView manyiduImageView = (ImageView) convertView
					.findViewById(R.id.manyiduImageView);
			TextView manyiduTextView = (TextView) convertView
					.findViewById(R.id.manyiduTextView);
			TextView userNameTextView = (TextView) convertView
					.findViewById(R.id.userNameTextView);
			userNameTextView
					.setText(doctorServiceModel.getUserName().length() > 6 ? doctorServiceModel
							.getUserName().substring(0, 6) + "…"
							: doctorServiceModel.getUserName());
			TextView tishiTextView = (TextView) convertView
					.findViewById(R.id.tishiTextView);
			TextView riqiTextView = (TextView) convertView
					.findViewById(R.id.riqiTextView);
			ImageView menzhenImage = (ImageView) convertView
					.findViewById(R.id.menzhenImage);
			if (doctorServiceModel.getType().equals("1")) {
				if (doctorServiceModel.getSatisfaction().equals("80")) {
					manyiduImageView.setImageResource(R.drawable.jiaomanyi);
					manyiduTextView.setText("较满意");
				} else if (doctorServiceModel.getSatisfaction().equals("20")) {
					manyiduImageView.setImageResource(R.drawable.bumanyi);
					manyiduTextView.setText("不满意");
				} else if (doctorServiceModel.getSatisfaction().equals("100")) {
					manyiduImageView.setImageResource(R.drawable.manyi);
					manyiduTextView.setText("满意");
				}
				menzhenImage.setImageResource(R.drawable.dianhua);
				riqiTextView.setText(doctorServiceModel.getBeginTime()
						.substring(5, 16)
						+ "呼入");
				tishiTextView
						.setText(formatSecond(Double
								.parseDouble(doctorServiceModel.getServiceTime())));
			} else {
				manyiduImageView.setVisibility(View.GONE);
				manyiduTextView.setVisibility(View.GONE);
				menzhenImage.setImageResource(R.drawable.menzhen);
				riqiTextView
						.setText(doctorServiceModel.getTime().substring(5, 16));
				tishiTextView.setText("医生预约成功");
			}
			TextView jineTextView = (TextView) convertView
					.findViewById(R.id.jineTextView);
			TextView jinezhuangtaiTv = (TextView) convertView
					.findViewById(R.id.jinezhuangtaiTv);
			jineTextView.setText("+" + doctorServiceModel.getSetMoney());
			if (doctorServiceModel.getIsSet().equals("1")) {
				jinezhuangtaiTv.setText("已结算");
				jinezhuangtaiTv.setTextColor(0xFFB1B1B1);
			} else if (doctorServiceModel.getIsSet().equals("0")) {
				jinezhuangtaiTv.setText("未结算");
				jinezhuangtaiTv.setTextColor(0xFF5CB1E7);
			}
			return convertView;
		}
	}

	/**
	 * One handler per list screen plus the summary one. Each is assigned only by its own screen
	 * method, and the parsers pick one by num or use indexHandler directly.
	 */
	private Handler allwjsHandler;
	private Handler allyjsHandler;
	private Handler allmenzhenHandler;
	private Handler allphoneHandler;
	private Handler indexHandler;

}
