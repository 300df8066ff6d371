/*
 * Shows one doctor's paged service records, fetched as XML through a Volley queue. onCreate reads
 * num, doctorId and date from the intent and calls getTongji, which builds the query and hands the
 * URL to getDoctorServiceModelListPull. Its listener parses the records and the totalMoney and
 * totalSetMoney totals into fields, then posts message 291 so myHandler binds a fresh Myadapter
 * and ends the refresh indicators. Pull-down restarts at page 1 and replaces the list; pull-up
 * asks for the next page and appends to a copy, and the iteg flags tell the listeners which case
 * applies.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * Reads the page and filter only from the intent. The shared fields below are written by the
 * refresh listeners and the XML listener, and read by myHandler and Myadapter.
 */
public class StatisticsForActivity extends Activity implements View.OnClickListener {

	/**
	 * Receives a new Myadapter each time message 291 finds that the list size has changed; it is
	 * never updated through notifyDataSetChanged.
	 */
	private StatisticsListView tongjiListView;
	private PullToRefreshView mPullToRefreshView;
	private TextView titleTextView;
	private TextView mingxiTextView;
	/**
	 * Holds the records parsed so far. It is replaced by a new list object on every response, so a
	 * bound adapter keeps its own older reference until the next rebind.
	 */
	private List<DoctorServiceModel> listDoctorServiceModels;
	private ImageView back;
	// 用于上拉下拉刷新加载
	private Handler myHandler;
	/**
	 * Holds only the latest adapter; a new one is built from the current list on each rebind.
	 */
	private Myadapter adapter;
	private ImageView xialaImageView;
	private ImageView ivRiqi;
	/**
	 * Selects the query filter, the title, the empty hint and the header-row builder. It is -1
	 * when the intent has no "num" extra, and then none of the switches match.
	 */
	private int num;
	private String doctorId;
	/* 每一次请求数据的url */
	private String tongjiUrl = "http://203.0.113.10:8888//EDoctor_service/app/doctor/tj_doctorService?";
	/**
	 * Last page whose response reached the handler. Pull-up counts from this value, not from
	 * pageNums.
	 */
	private int pageNum = 1;// 当前页数
	/**
	 * Page most recently requested. The handler copies it into pageNum, and the retry view asks
	 * for it again.
	 */
	private int pageNums = 1;// 当前页数
	/**
	 * Loading layout shown at start; it is hidden once rows are bound or the retry view appears.
	 */
	private LinearLayout progressBar;
	/**
	 * Retry layout; tapping it goes through onClick, which requests pageNums again.
	 */
	private LinearLayout again;
	private ProgressBar pb;
	private TextView ht;
	/**
	 * Reassigned by every header-row build, so it refers to the ring in the most recently built
	 * header.
	 */
	private CircleProgressBar mCircleBar;

	/**
	 * Set from the last response that carried the element. Header rows pass these to
	 * Double.parseDouble, so they must be numeric whenever a header with a record is drawn.
	 */
	private String totalMoney;
	private String totalSetMoney;
	/**
	 * Reassigned by every header-row build to that row's fade-in block.
	 */
	private RelativeLayout mLayoutStep;

	/**
	 * Size of the list last bound to an adapter. -1 forces the next non-empty response to rebind;
	 * pull-down resets it for that reason.
	 */
	private int ItemSize = -1;

	/**
	 * Indexed directly by num in setTitleName and setHint, so num 1 to 4 read elements 1 to 4. num
	 * 5 uses its own literal text there.
	 */
	private String[] titleName = new String[] { "累计未结算服务费", "电话咨询服务记录",
			"医生预约服务记录", "已结算服务费记录", "未结算服务费记录", };
	private static final String TAG = "StatisticsForActivity";
	/**
	 * Values of num that the switches and getView compare against.
	 */
	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private static final int FOUR = 4;
	/**
	 * Month string from the intent. getDate reads characters 5 and 6, and getTongji sends it for
	 * every num except 5.
	 */
	private String date;
	/**
	 * 0 until the first pull refresh, after which it stays 1. The error listener uses it to choose
	 * between the full retry view and a short network hint.
	 */
	private int iteg = 0;
	/**
	 * 0 makes the next response start a new list (first load, pull-down); 1 makes it append to a
	 * copy (pull-up).
	 */
	private int iteg_shuaxin = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allweijiesuanl);

		xialaImageView = (ImageView) this.findViewById(R.id.xialaImageView);
		ivRiqi = (ImageView) this.findViewById(R.id.ivRiqi);

		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		// Both arrow icons in the shared title layout stay hidden on this screen.
		xialaImageView.setVisibility(View.GONE);
		ivRiqi.setVisibility(View.GONE);
		tongjiListView = (StatisticsListView) this
				.findViewById(R.id.tongjiListView);
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);

		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		progressBar = (LinearLayout) this.findViewById(R.id.progressBar);
		again = (LinearLayout) this.findViewById(R.id.again);
		again.setOnClickListener(this);
		pb = (ProgressBar) this.findViewById(R.id.pb);
		ht = (TextView) this.findViewById(R.id.hint);

		// num falls back to -1 when absent; doctorId and date are null when absent and are put
		// into the query as is.
		Intent intent = getIntent();
		num = intent.getIntExtra("num", -1);
		doctorId = intent.getStringExtra("doctorId");
		date = intent.getStringExtra("date");

		// The response listener ends by using myHandler, which is assigned below. The first
		// request therefore relies on its callback not running before onCreate finishes.
		getTongji(num, doctorId, pageNums, date);
		setTitleName(this.num, date, titleTextView, titleName);

		// A Handler created here is tied to the main thread's looper, so message 291 posted from
		// the worker thread is handled on the UI thread.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 291:
					// Commits the requested page as loaded; a later pull-up counts from this
					// value.
					pageNum = pageNums;
					// Only a fresh list (first load or pull-down) can be empty here. The loading
					// layout stays up, with its spinner swapped for the hint text.
					if (listDoctorServiceModels.size() == 0) {
						pb.setVisibility(View.GONE);
						setHint(num, ht);
					} else {
						// Together the two tests below cover every size, so a rebind happens
						// whenever the size differs from ItemSize. Example: page 1 brings 15 rows,
						// so ItemSize goes from -1 to 15 and the adapter binds; a pull-up bringing
						// 7 rows makes 22 and rebinds; a pull-up bringing 0 rows leaves 22, so
						// there is no rebind.
						if (listDoctorServiceModels.size() % 15 == 0
								&& ItemSize != listDoctorServiceModels.size()) {
							adapter = new Myadapter(listDoctorServiceModels,
									StatisticsForActivity.this, num);

							tongjiListView.setAdapter(adapter);

							ItemSize = listDoctorServiceModels.size();
						}

						if (listDoctorServiceModels.size() % 15 != 0
								&& ItemSize != listDoctorServiceModels.size()) {
							adapter = new Myadapter(listDoctorServiceModels,
									StatisticsForActivity.this, num);
							tongjiListView.setAdapter(adapter);

							ItemSize = listDoctorServiceModels.size();
						}

						// Hides both the retry and loading layouts once rows are bound, including
						// after a retry that had shown them.
						again.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					}
					// Both indicators are ended whichever gesture started the load.
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					break;
				}
				super.handleMessage(msg);
			}
		};
		/* 上拉加载 */
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Marks a pull-up: later errors show only the network hint, and the next
						// response appends to a copy.
						iteg = 1;
						iteg_shuaxin = 1;
						// The next page counts from the last page that arrived. Example: with
						// pageNum 2 this requests page 3. If page 3 fails, pageNum is still 2, so
						// the next pull-up asks for 3 again.
						pageNums = pageNum;
						pageNums++;
						getTongji(num, doctorId, pageNums, date);
					}
				});
		/* 下拉 */
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Pull-down replaces the list and starts at page 1. Resetting ItemSize
						// makes the handler rebind even when the new first page has the same size
						// as the bound list, for example 15 and 15.
						iteg = 1;
						iteg_shuaxin = 0;
						pageNums = 1;
						ItemSize = -1;
						getTongji(num, doctorId, pageNums, date);
					}
				});
	}

	/**
	 * 设置title 根据传过来的值设置字
	 * */
	public void setTitleName(int num, String date, TextView titleTextView,
			String[] titleName) {
		// For num 1 to 4 the title is the month text from getDate followed by titleName[num]. num
		// 5 uses fixed text and does not read date. Any other num leaves the layout's title
		// unchanged.
		switch (num) {
		case ONE:
			titleTextView.setText(getDate(date) + titleName[num]);
			break;
		case TWO:
			titleTextView.setText(getDate(date) + titleName[num]);
			break;
		case THREE:
			titleTextView.setText(getDate(date) + titleName[num]);
			break;
		case FOUR:
			titleTextView.setText(getDate(date) + titleName[num]);
			break;
		case 5:
			titleTextView.setText("累计未结算服务费记录");
			break;
		}
	}

	// 改变hint内容
	private void setHint(int num, TextView ht) {
		// Shown when the first page comes back empty. It uses the same num mapping as setTitleName
		// and leaves the hint unchanged for other values.
		switch (num) {
		case ONE:
			ht.setText("暂无" + titleName[num]);
			break;
		case TWO:
			ht.setText("暂无" + titleName[num]);
			break;
		case THREE:
			ht.setText("暂无" + titleName[num]);
			break;
		case FOUR:
			ht.setText("暂无" + titleName[num]);
			break;
		case 5:
			ht.setText("暂无累计未结算服务费记录");
			break;
		}
	}

	/**
	 * The argument must be a Double (callers box Double.parseDouble), otherwise the cast throws.
	 * Each part is truncated toward zero. Example: 3725.0 gives hours 1, minutes (int)(62.08 - 60)
	 * = 2, seconds 3725 - 120 - 3600 = 5, so the result is "1时2分5秒". The ',' flag adds grouping
	 * separators to large counts.
	 */
	public String formatSecond(Object second) {
		String html = "0秒";
		if (second != null) {
			Double s = (Double) second;
			Integer hours = (int) (s / 3600);
			Integer minutes = (int) (s / 60 - hours * 60);
			Integer seconds = (int) (s - minutes * 60 - hours * 60 * 60);
			String format = null;
			Object[] array = null;
			if (hours > 0) {
				format = "%1$,d时%2$,d分%3$,d秒";
				array = new Object[] { hours, minutes, seconds };
			} else if (minutes > 0) {
				format = "%1$,d分%2$,d秒";
				array = new Object[] { minutes, seconds };
			} else {
				format = "%1$,d秒";
				array = new Object[] { seconds };
			}
			html = String.format(format, array);
		}
		return html;
	}

	/**
	 * Shrinks the text as the string gets longer, in steps of 5 from 35 at 7 characters to 15 at
	 * 11 characters. Example: "12345.67" has 8 characters, so the size is set to 30. Up to 6
	 * characters keep the layout's size. Longer than 11 characters matches no branch, so the view
	 * keeps its existing text. str must not be null.
	 */
	public void getText(TextView tv, String str) {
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

	public void getTongji(int num, String doctorId, int pageNums, String date) {

		// 获取所需的参数对应参数，保存到一个map中
		Map<String, String> map = new HashMap<String, String>();
		// pageSize 15 matches the 15 that myHandler tests list sizes against.
		map.put("sid", "123");
		map.put("pageSize", "15");
		map.put("doctorId", doctorId);
		map.put("pageNum", pageNums + "");
		// num 5 queries without a month and with isSet 0. num 4 and 3 add isSet 0 and 1. num 2 and
		// 1 add type 2 and 1. Any other num sends the date with no filter.
		if (num != 5) {
			map.put("date", date);
		}
		if (num == 5) {
			map.put("isSet", "0");
		} else if (num == 4) {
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

	/**
	 * Each call queues one GET on the application's shared queue. The result is handled only
	 * through the two listeners; nothing is returned to the caller.
	 */
	public void getDoctorServiceModelListPull(String url, final int num) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						// A fresh list for the first load and pull-down. The adapter bound now
						// keeps the old list until message 291 rebinds.
						if (iteg_shuaxin == 0) {
							listDoctorServiceModels = new ArrayList<DoctorServiceModel>();
						} else { // 加载更多时追加到副本，列表仍显示旧数据，直到消息291换上新的adapter
							listDoctorServiceModels = new ArrayList<DoctorServiceModel>(listDoctorServiceModels);
						}
						// Created at each doctorServiceModelList start tag, filled by the child
						// tags, and added at its end tag. Field tags must therefore appear inside
						// that element, or the setter would be called on null.
						DoctorServiceModel doctorServiceModel = null;
						try {
							int eventCode = response.getEventType();
							String text = null;
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.END_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									// Overwritten by any response that carries them, including
									// pull-up pages, and read later by the header rows.
									if ("totalMoney".equals(response.getName())) {
										// nextText leaves the parser on the element's end tag, and
										// the next() at the bottom of the loop moves past it. The
										// END_TAG branch below is therefore only reached for
										// elements that were not read with nextText.
										text = response.nextText();
										totalMoney = text;
									} else if ("totalSetMoney".equals(response
											.getName())) {
										text = response.nextText();
										totalSetMoney = text;
									} else if ("doctorServiceModelList"
											.equals(response.getName())) {
										doctorServiceModel = new DoctorServiceModel();
									} else if ("id".equals(response.getName())) {
										text = response.nextText();
										doctorServiceModel.setId(text);
									} else if ("userName".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setUserName(text);
									} else if ("doctorId".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setDoctorId(text);
									} else if ("type".equals(response.getName())) {
										text = response.nextText();
										doctorServiceModel.setType(text);
									} else if ("beginTime".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setBeginTime(text);
									} else if ("endTime".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setEndTime(text);
									} else if ("serviceTime".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setServiceTime(text);
									} else if ("satisfaction".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setSatisfaction(text);
									} else if ("isSet".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setIsSet(text);
									} else if ("setMoney".equals(response
											.getName())) {
										text = response.nextText();
										doctorServiceModel.setSetMoney(text);
									} else if ("time".equals(response.getName())) {
										text = response.nextText();
										doctorServiceModel.setTime(text);
									} else if ("subscribeType"
											.equals(response.getName())) {
										text = response.nextText();
										doctorServiceModel
												.setSubscribeType(text);
									}
									break;
								case XmlPullParser.END_TAG:
									if ("totalMoney".equals(response.getName())) {

									} else if ("totalSetMoney".equals(response
											.getName())) {

									} else if ("doctorServiceModelList"
											.equals(response.getName())) {
										// Appends the finished record, then clears the reference
										// so the next record starts empty.
										listDoctorServiceModels
												.add(doctorServiceModel);
										doctorServiceModel = null;
									}
									break;
								}
								eventCode = response.next(); // 进入下一个元素并触发相应事件
							}
							// Message 291 reaches myHandler on the main thread. There the list is
							// bound and pageNum is committed.
							new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 291;
									myHandler.sendMessage(message);
								}
							}.start();
						} catch (XmlPullParserException e) {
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
						// Before any pull refresh, a failure shows the full retry view. After one,
						// iteg stays 1, so every later failure, a retry click included, only ends
						// the indicators and shows NetErrorHint.
						if (iteg == 0) {
							showRetryView(error);
						} else {
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
							NetErrorHint.showNetError(
									StatisticsForActivity.this, error);
						}
					}
				});
		mQueue.add(xmlRequest);
	}

	private void showRetryView(VolleyError error) {
		// Every branch does the same thing: show the retry layout and hide the loading layout. The
		// error type makes no difference.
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

	public String getDate(String date) {
		String tempString = "";
		String dateString = "";
		// 月份的两位数字位于下标5和6
		String[] strarray = new String[] { "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "10", "11", "12" };

		// Example: month digits "03" give index 3 - 1 = 2, so "3" + "月". Digits "11" give index 1
		// + 9 = 10, so "11". Any character other than '0' at index 5 is treated as a tens digit of
		// 1. date must be non-null and at least 7 characters long, or charAt throws.
		if (date.charAt(5) == '0') {
			tempString = date.charAt(6) + "";
			dateString = strarray[Integer.parseInt(tempString) - 1] + "月";

		} else {
			tempString = date.charAt(6) + "";
			dateString = strarray[Integer.parseInt(tempString) + 9] + "月";
		}
		return dateString;
	}

	@Override
	public void onClick(View v) {
		// Retry reuses pageNums and the current iteg flags, so a failed pull-up is retried as an
		// append of the same page.
		switch (v.getId()) {
		case R.id.back:
			StatisticsForActivity.this.finish();
			break;
		case R.id.again:
			progressBar.setVisibility(View.VISIBLE);
			again.setVisibility(View.GONE);
			getTongji(num, doctorId, pageNums, date);
			break;
		}
	}

	/**
	 * Each getView inflates a new view and ignores convertView. Row 0 combines the totals header
	 * with the first record; later rows use the plain record layout. The list is the one given at
	 * construction and is not refreshed afterwards.
	 */
	class Myadapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public List<DoctorServiceModel> data;
		private int number;

		public Myadapter(List<DoctorServiceModel> data, Context context,
				int number) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
			this.number = number;
		}

		@Override
		public int getCount() {
			// Reports at least one row. myHandler only builds an adapter for a non-empty list.
			return data.size() == 0 ? 1 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row 0's builder is chosen by num: 4, 1 and 2 have their own, and any other value (3
			// or 5) uses weijiesuanItem3.
			if (position == 0) {
				if (number == FOUR) {
					return weijiesuanItem4(data.get(position));
				} else if (number == ONE) {
					return weijiesuanItem1(data.get(position));
				} else if (number == TWO) {
					return weijiesuanItem2(data.get(position));
				} else {
					return weijiesuanItem3(data.get(position));
				}

			} else {
				return weijiesuanItem(data.get(position));
			}
		}

		/**
		 * Header row whose ring gets totalMoney as its maximum and 0 as its progress. This is the
		 * only header variant that toasts when the record is null.
		 */
		public View weijiesuanItem4(DoctorServiceModel doctorServiceModel) {
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			// The fade-in is attached to the summary block of every newly inflated header.
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					StatisticsForActivity.this, R.anim.fade_in));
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
				Toast.makeText(StatisticsForActivity.this, "未查找到任何数据",
						Toast.LENGTH_SHORT).show();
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
				// Names longer than 6 characters are cut to 6 and followed by an ellipsis, so an
				// 8-character name shows its first 6.
				String str = (doctorServiceModel.getUserName().length() > 6) ? doctorServiceModel
						.getUserName().substring(0, 6) + "…"
						: doctorServiceModel.getUserName();
				userNameTextView.setText(str);// 用户名
				TextView shijianTextView = (TextView) convertView
						.findViewById(R.id.shijianTextView);
				TextView riqiTextView = (TextView) convertView
						.findViewById(R.id.riqiTextView);
				ImageView huruImage = (ImageView) convertView
						.findViewById(R.id.huruImage);
				// Type "1" rows read beginTime and serviceTime; other rows read time and hide the
				// satisfaction views. Satisfaction values other than "80", "20" and "100" keep the
				// layout's default icon and text.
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

					// substring(5, 16) needs at least 16 characters. For a "yyyy-MM-dd HH:mm:ss"
					// value it keeps "MM-dd HH:mm".
					riqiTextView.setText(doctorServiceModel.getBeginTime()
							.substring(5, 16) + "呼入");
					// serviceTime must parse as a number, or parseDouble throws
					// NumberFormatException.
					shijianTextView.setText(formatSecond(Double
							.parseDouble(doctorServiceModel.getServiceTime())));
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
				// A null isSet and "0" give the same label. Any value other than "1" or "0" leaves
				// the layout's default text.
				if (doctorServiceModel.getIsSet() == null) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
				} else {
					if (doctorServiceModel.getIsSet().equals("1")) {
						jinezhuangtaiTextView.setText("已结算");
						jinezhuangtaiTextView.setTextColor(0xffb1b1b1);
					} else if (doctorServiceModel.getIsSet().equals("0")) {
						jinezhuangtaiTextView.setText("未结算");
						jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
					}
				}
				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				// The cast truncates, so "123.9" gives a maximum of 123. totalMoney must be
				// numeric here.
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				mCircleBar.setProgress(0, 500);
			}

			return convertView;

		}

		/**
		 * Differs from weijiesuanItem4 only in two ways: it shows no toast for a null record, and
		 * the ring's progress equals its maximum, so the ring is drawn full.
		 */
		public View weijiesuanItem3(DoctorServiceModel doctorServiceModel) {
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					StatisticsForActivity.this, R.anim.fade_in));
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
				String str = (doctorServiceModel.getUserName().length() > 6) ? doctorServiceModel
						.getUserName().substring(0, 6) + "…"
						: doctorServiceModel.getUserName();
				userNameTextView.setText(str);// 用户名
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
					shijianTextView.setText(formatSecond(Double
							.parseDouble(doctorServiceModel.getServiceTime())));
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
				if (doctorServiceModel.getIsSet() == null) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
				} else {
					if (doctorServiceModel.getIsSet().equals("1")) {
						jinezhuangtaiTextView.setText("已结算");
						jinezhuangtaiTextView.setTextColor(0xffb1b1b1);
					} else if (doctorServiceModel.getIsSet().equals("0")) {
						jinezhuangtaiTextView.setText("未结算");
						jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
					}
				}
				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				mCircleBar.setProgress(
						(int) Double.parseDouble(totalMoney), 500);
			}
			return convertView;

		}

		/**
		 * Type "1" rows here skip the satisfaction mapping and keep the layout defaults. The ring
		 * shows totalSetMoney against totalMoney.
		 */
		public View weijiesuanItem2(DoctorServiceModel doctorServiceModel) {
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					StatisticsForActivity.this, R.anim.fade_in));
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
				String str = (doctorServiceModel.getUserName().length() > 6) ? doctorServiceModel
						.getUserName().substring(0, 6) + "…"
						: doctorServiceModel.getUserName();
				userNameTextView.setText(str);// 用户名
				TextView shijianTextView = (TextView) convertView
						.findViewById(R.id.shijianTextView);
				TextView riqiTextView = (TextView) convertView
						.findViewById(R.id.riqiTextView);
				ImageView huruImage = (ImageView) convertView
						.findViewById(R.id.huruImage);
				if (doctorServiceModel.getType().equals("1")) {

					huruImage.setImageResource(R.drawable.dianhua);

					riqiTextView.setText(doctorServiceModel.getBeginTime()
							.substring(5, 16) + "呼入");
					shijianTextView.setText(formatSecond(Double
							.parseDouble(doctorServiceModel.getServiceTime())));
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
				if (doctorServiceModel.getIsSet() == null) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
				} else {
					if (doctorServiceModel.getIsSet().equals("1")) {
						jinezhuangtaiTextView.setText("已结算");
						jinezhuangtaiTextView.setTextColor(0xffb1b1b1);
					} else if (doctorServiceModel.getIsSet().equals("0")) {
						jinezhuangtaiTextView.setText("未结算");
						jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
					}
				}
				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				// Both totals are truncated by the cast. For example, 40.5 of 100.0 becomes 40 of
				// 100.
				mCircleBar.setProgress((int) Double.parseDouble(totalSetMoney),
						500);
			}
			return convertView;

		}

		/**
		 * The satisfaction mapping runs for every type, and non-"1" rows keep the satisfaction
		 * views visible. The ring shows totalSetMoney against totalMoney, as in weijiesuanItem2.
		 */
		public View weijiesuanItem1(DoctorServiceModel doctorServiceModel) {
			View convertView = mInflater.inflate(R.layout.weijiesuanitem1, null);
			mLayoutStep = (RelativeLayout) convertView
					.findViewById(R.id.top_layout_step);
			mLayoutStep.setAnimation(AnimationUtils.loadAnimation(
					StatisticsForActivity.this, R.anim.fade_in));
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

				if (doctorServiceModel.getSatisfaction().equals("80")) {
					manyiduImageView.setImageResource(R.drawable.jiaomanyi);
					manyiduTextView.setText("较满意");
				} else if (doctorServiceModel.getSatisfaction().equals("20")) {
					manyiduImageView.setImageResource(R.drawable.bumanyi);
					manyiduTextView.setText("不满意");
				} else if (doctorServiceModel.getSatisfaction()
						.equals("100")) {
					manyiduImageView.setImageResource(R.drawable.manyi);
					manyiduTextView.setText("满意");
				}

				TextView userNameTextView = (TextView) convertView
						.findViewById(R.id.userNameTextView);
				String str = (doctorServiceModel.getUserName().length() > 6) ? doctorServiceModel
						.getUserName().substring(0, 6) + "…"
						: doctorServiceModel.getUserName();
				userNameTextView.setText(str);// 用户名
				TextView shijianTextView = (TextView) convertView
						.findViewById(R.id.shijianTextView);
				TextView riqiTextView = (TextView) convertView
						.findViewById(R.id.riqiTextView);
				ImageView huruImage = (ImageView) convertView
						.findViewById(R.id.huruImage);
				if (doctorServiceModel.getType().equals("1")) {

					huruImage.setImageResource(R.drawable.dianhua);

					riqiTextView.setText(doctorServiceModel.getBeginTime()
							.substring(5, 16) + "呼入");
					shijianTextView.setText(formatSecond(Double
							.parseDouble(doctorServiceModel.getServiceTime())));
				} else {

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
				if (doctorServiceModel.getIsSet() == null) {
					jinezhuangtaiTextView.setText("未结算");
					jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
				} else {
					if (doctorServiceModel.getIsSet().equals("1")) {
						jinezhuangtaiTextView.setText("已结算");
						jinezhuangtaiTextView.setTextColor(0xffb1b1b1);
					} else if (doctorServiceModel.getIsSet().equals("0")) {
						jinezhuangtaiTextView.setText("未结算");
						jinezhuangtaiTextView.setTextColor(0xff5cb1e7);
					}
				}
				mCircleBar = (CircleProgressBar) convertView
						.findViewById(R.id.circleProgressBar);
				mCircleBar.setMax((int) Double.parseDouble(totalMoney));
				mCircleBar.setProgress(
						(int) Double.parseDouble(totalSetMoney), 500);
			}
			return convertView;

		}

		/**
		 * Builds every row after the first with its own layout and no totals. Status text goes to
		 * jinezhuangtaiTv instead of jinezhuangtaiTextView, and the same rules for name, type,
		 * satisfaction and isSet apply.
		 */
		public View weijiesuanItem(DoctorServiceModel doctorServiceModel) {
			View convertView = mInflater.inflate(R.layout.menzhenstatistics_item,
					null);
			ImageView manyiduImageView = (ImageView) convertView
					.findViewById(R.id.manyiduImageView);
			TextView manyiduTextView = (TextView) convertView
					.findViewById(R.id.manyiduTextView);

			TextView userNameTextView = (TextView) convertView
					.findViewById(R.id.userNameTextView);
			String str = (doctorServiceModel.getUserName().length() > 6) ? doctorServiceModel
					.getUserName().substring(0, 6) + "…"
					: doctorServiceModel.getUserName();
			userNameTextView.setText(str);// 用户名
			TextView tishiTextView = (TextView) convertView
					.findViewById(R.id.tishiTextView);
			TextView riqiTextView = (TextView) convertView
					.findViewById(R.id.riqiTextView);
			ImageView menzhenImage = (ImageView) convertView
					.findViewById(R.id.menzhenImage);
			// The same string rules as the header rows apply: type "1" needs a beginTime of at
			// least 16 characters and a numeric serviceTime, while other types need a time of at
			// least 16 characters.
			if (doctorServiceModel.getType().equals("1")) {

				if (doctorServiceModel.getSatisfaction().equals("80")) {
					manyiduImageView.setImageResource(R.drawable.jiaomanyi);
					manyiduTextView.setText("较满意");
				} else if (doctorServiceModel.getSatisfaction().equals("20")) {
					manyiduImageView.setImageResource(R.drawable.bumanyi);
					manyiduTextView.setText("不满意");
				} else if (doctorServiceModel.getSatisfaction()
						.equals("100")) {
					manyiduImageView.setImageResource(R.drawable.manyi);
					manyiduTextView.setText("满意");
				}

				menzhenImage.setImageResource(R.drawable.dianhua);

				riqiTextView.setText(doctorServiceModel.getBeginTime()
						.substring(5, 16) + "呼入");
				tishiTextView.setText(formatSecond(Double
						.parseDouble(doctorServiceModel.getServiceTime())));
			} else {

				menzhenImage.setImageResource(R.drawable.menzhen);
				riqiTextView.setText(doctorServiceModel.getTime().substring(5,
						16));
				manyiduImageView.setVisibility(View.GONE);
				manyiduTextView.setVisibility(View.GONE);
				tishiTextView.setText("医生预约成功");
			}
			TextView jineTextView = (TextView) convertView
					.findViewById(R.id.jineTextView);
			TextView jinezhuangtaiTv = (TextView) convertView
					.findViewById(R.id.jinezhuangtaiTv);
			jineTextView.setText("+" + doctorServiceModel.getSetMoney());
			// A null isSet is shown the same way as "0". Unknown values leave the layout's default
			// text.
			if (doctorServiceModel.getIsSet() == null) {
				jinezhuangtaiTv.setText("未结算");
				jinezhuangtaiTv.setTextColor(0xff5cb1e7);
			} else {
				if (doctorServiceModel.getIsSet().equals("1")) {
					jinezhuangtaiTv.setText("已结算");
					jinezhuangtaiTv.setTextColor(0xffb1b1b1);
				} else if (doctorServiceModel.getIsSet().equals("0")) {
					jinezhuangtaiTv.setText("未结算");
					jinezhuangtaiTv.setTextColor(0xff5cb1e7);
				}
			}

			return convertView;
		}
	}
}
