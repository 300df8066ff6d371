/*
 * Shows the logged-in doctor's reservation records as a paged pull-to-refresh list, fetched as XML
 * with Volley and filtered by a status code picked from a popup radio group. getPatientsInfoList
 * builds the query and getXmlData queues it. The response parser fills a list of PatientsInfo,
 * then posts message 291 to the handler, which picks adapter and pull mode from the list size.
 * Pull-down refresh, the filter popup and the update broadcast all reset the shared paging fields
 * (pageNums, pageNum, ItemSize, iteg_shuaxin) before fetching again. Pull-up asks for the page
 * after the last one that loaded and appends it.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.R;
import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.PatientsInfo;
import com.BrareTec.pull.PullToRefreshBase;
import com.BrareTec.pull.PullToRefreshListView;
import com.BrareTec.xmlService.ImageDownloader;
import com.BrareTec.xmlService.OnImageDownload;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Menzhenyuyue extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Set to the newest activity in onCreate and not reset anywhere in this class.
	 */
	public static Menzhenyuyue instance = null;

	private SharedPreferences sp;
	private ImageView back;
	private LinearLayout filtrate;
	private PullToRefreshListView menzhenyuyue_lv;
	private MyAdapter myadapter;
	/**
	 * Last page whose response the handler has processed; GetDataTask adds one to it to pick the
	 * next page.
	 */
	private int pageNum = 1;

	private PopupWindow pop;
	private RadioGroup radioGroup;
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7;

	private int mPopupWindowWidth;
	private int mPopupWindowHeight;

	/**
	 * Replaced by a new list when iteg_shuaxin is 0 and appended to when it is 1; MyAdapter holds
	 * this same list object, so appends show up after notifyDataSetChanged.
	 */
	private List<PatientsInfo> list;

	private String url = "http://203.0.113.10:8888//EDoctor_service/app/expert/reserve/selectReserveList?";
	private String doctorId;
	private String subscribeType = "";

	private TextView condition;
	private TextView tishi;

	private ImageView xiala;

	private Handler handler;

	private ImageDownloader mDownloader;

	/**
	 * Page sent in the next request; it is copied into pageNum only once that response is handled.
	 */
	private int pageNums = 1;// 加载页数

	/**
	 * -1 means no size is recorded yet, which forces the handler to build a fresh adapter for a
	 * page of 15.
	 */
	private int ItemSize = -1;// 判断数据条数是否相同
	private int iteg = 0;// 判断是不是刷新
	/**
	 * 0 makes the parser start a new list, 1 makes it append to the current one.
	 */
	private int iteg_shuaxin = 0;// 判断是不是上拉

	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menzhenyuyue);
		instance = this;
		// Views are bound first because the handler and the popup use condition, tishi and xiala.
		init();

		/** doctorID */
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// Read before inflateLv because the first request puts doctorId into its query.
		doctorId = sp.getString("id", "");

		/** 注册广播接受者 **/
		registerbroadcast();
		// Starts the first load only after the receiver is registered, so the update broadcast is
		// also handled from the start.
		inflateLv();
	}

	private void init() {
		menzhenyuyue_lv = (PullToRefreshListView) findViewById(R.id.menzhenyuyue_lv);
		tishi = (TextView) findViewById(R.id.tishi);
		back = (ImageView) findViewById(R.id.back);
		filtrate = (LinearLayout) findViewById(R.id.filtrate);

		condition = (TextView) findViewById(R.id.condition);
		xiala = (ImageView) findViewById(R.id.xiala);

		back.setOnClickListener(this);

		filtrate.setOnClickListener(this);
	}

	/**
	 * Shows the loading dialog and sends the request, then creates the handler. Volley hands its
	 * response to the main thread, and this method also runs there, so handler is assigned before
	 * onResponse can post to it. Each call, including the one from the broadcast receiver,
	 * replaces handler with a new instance.
	 */
	private void inflateLv() {
		MyConstant.MyLoading(this);

		getPatientsInfoList(subscribeType, pageNums);

		handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				// Rows are laid out with pageSize 15. Example: the first page returns 15 rows
				// while ItemSize is -1, so a new adapter is built, mode becomes BOTH and ItemSize
				// becomes 15. A pull-up that adds 7 rows gives 22, which is not a multiple of 15,
				// so the list is redrawn and pull-up is turned off.
				case 291:
					System.out.println("size======" + list.size());

					MyConstant.loadingDismiss(Menzhenyuyue.this);

					tishi.setVisibility(View.GONE);
					pageNum = pageNums;
					// An empty result shows the tishi text and clears the list; this path leaves
					// ItemSize unchanged.
					if (list.size() == 0) {
						tishi.setVisibility(View.VISIBLE);
						if (myadapter != null)
							menzhenyuyue_lv.setAdapter(null);
						menzhenyuyue_lv.onRefreshComplete();
					} else if (list.size() < 15) {
						myadapter = new MyAdapter(list, Menzhenyuyue.this);
						menzhenyuyue_lv.setAdapter(myadapter);
						menzhenyuyue_lv.onRefreshComplete();
						menzhenyuyue_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						ItemSize = list.size();
					} else if (list.size() == 15) {
						if (ItemSize != list.size()) {
							myadapter = new MyAdapter(list, Menzhenyuyue.this);
							menzhenyuyue_lv.setAdapter(myadapter);
							menzhenyuyue_lv.onRefreshComplete();
							menzhenyuyue_lv.setMode(PullToRefreshBase.Mode.BOTH);
							ItemSize = list.size();
						} else {
							menzhenyuyue_lv.onRefreshComplete();
							menzhenyuyue_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else if (list.size() % 15 == 0) {
						if (ItemSize != list.size()) {
							myadapter.notifyDataSetChanged();
							menzhenyuyue_lv.onRefreshComplete();
							menzhenyuyue_lv.setMode(PullToRefreshBase.Mode.BOTH);
							ItemSize = list.size();
						} else {
							menzhenyuyue_lv.onRefreshComplete();
							menzhenyuyue_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else if (list.size() % 15 != 0) {
						if (ItemSize != list.size()) {
							myadapter.notifyDataSetChanged();
							menzhenyuyue_lv.onRefreshComplete();
							menzhenyuyue_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							ItemSize = list.size();
						} else {
							menzhenyuyue_lv.onRefreshComplete();
							menzhenyuyue_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
					// The listener is set again every time message 291 is handled; each new
					// listener replaces the old one.
					menzhenyuyue_lv
							.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									DateUtils.formatDateTime(
											getApplicationContext(),
											System.currentTimeMillis(),
											DateUtils.FORMAT_SHOW_TIME
													| DateUtils.FORMAT_SHOW_DATE
													| DateUtils.FORMAT_ABBREV_ALL);
									// Runs RefreshDataTask, which reloads page 1 in replace mode
									// with the current filter.
									new RefreshDataTask(subscribeType)
											.execute();
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									if (list.size() == 0) {
										Toast.makeText(Menzhenyuyue.this,
												"没有更多医生了", 1000).show();
									}
									// Runs GetDataTask, which asks for pageNum + 1 in append mode.
									new GetDataTask(subscribeType).execute();
								}
							});

					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * 获取门诊预约列表
	 */

	public void getPatientsInfoList(String subscribeType, int pageNum) {
		// The method's pageNum parameter hides the field of the same name, so the value sent is
		// the argument.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		map.put("subscribeType", subscribeType);
		map.put("pageNum", String.valueOf(pageNum));
		// The page size must match the 15 the handler uses to decide whether another page may
		// exist.
		map.put("pageSize", "15");
		getXmlData(MyConstant.getUrl(url, map));
		System.out.println("门诊预约:======"
				+ MyConstant.getUrl(url, map));
	}

	@Override
	public void onClick(View v) {
		// The filtrate click toggles the popup; xiala gets its pressed image here and gets it back
		// in the popup's dismiss listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.filtrate:
			xiala.setImageResource(R.drawable.xiala_pressed);
			getPopupWindowInstance();
			pop.showAsDropDown(v.findViewById(R.id.xiala), 0, 0);
			break;
		}
	}

	/**
	 * 检查popupWindow是否创建
	 * */
	private void getPopupWindowInstance() {
		// A second tap while the popup is open only closes it. Otherwise a new popup view is
		// inflated on every open.
		if (null != pop && pop.isShowing()) {
			pop.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/*
	 * 创建popupWindow
	 */
	@SuppressWarnings("deprecation")
	private void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.menzhenyuyue_statedown, null);
		// The radio button ids are kept in fields so onCheckedChanged can map the checked id to a
		// status code.
		radioGroup = (RadioGroup) popupWindow_view
				.findViewById(R.id.radioGroup);
		rb1 = (RadioButton) popupWindow_view.findViewById(R.id.rb1);
		rb2 = (RadioButton) popupWindow_view.findViewById(R.id.rb2);
		rb3 = (RadioButton) popupWindow_view.findViewById(R.id.rb3);
		rb4 = (RadioButton) popupWindow_view.findViewById(R.id.rb4);
		rb5 = (RadioButton) popupWindow_view.findViewById(R.id.rb5);
		rb6 = (RadioButton) popupWindow_view.findViewById(R.id.rb6);
		rb7 = (RadioButton) popupWindow_view.findViewById(R.id.rb7);
		radioGroup.setOnCheckedChangeListener(this);
		// 创建PopupWindow实例
		pop = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 点击其他地方消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		// The BitmapDrawable background set above is what lets touches outside the popup close it
		// together with outside-touchable and focusable.
		pop.setOutsideTouchable(true);// 设置点击其他地方pop消失
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				xiala.setImageResource(R.drawable.shaixuan);
			}
		});
		// 获取自身的长宽高
		mPopupWindowHeight = pop.getHeight();
		mPopupWindowWidth = pop.getWidth();
	}

	/**
	 * radioGroup监听
	 **/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new filter always starts again at page 1 in replace mode, and ItemSize -1 forces a
		// fresh adapter.
		pageNums = 1;
		iteg_shuaxin = 0;
		ItemSize = -1;
		// rb1 sends an empty subscribeType, which is also the starting value; rb2 to rb7 send "0"
		// to "5", the same codes getView turns into status labels.
		if (checkedId == rb1.getId()) {
			subscribeType = "";
			condition.setText(rb1.getText());
		} else if (checkedId == rb2.getId()) {
			subscribeType = "0";
			condition.setText(rb2.getText());
		} else if (checkedId == rb3.getId()) {
			subscribeType = "1";
			condition.setText(rb3.getText());
		} else if (checkedId == rb4.getId()) {
			subscribeType = "2";
			condition.setText(rb4.getText());
		} else if (checkedId == rb5.getId()) {
			subscribeType = "3";
			condition.setText(rb5.getText());
		} else if (checkedId == rb6.getId()) {
			subscribeType = "4";
			condition.setText(rb6.getText());
		} else if (checkedId == rb7.getId()) {
			subscribeType = "5";
			condition.setText(rb7.getText());
		}
		// The popup is closed after the request is queued; the dismiss listener then restores the
		// xiala image.
		MyConstant.MyLoading(this);
		getPatientsInfoList(subscribeType, pageNums);
		pop.dismiss();
	}

	/**
	 * 门诊预约解析
	 */
	private void getXmlData(String url) {
		// 创建一个请求队列，当有多个请求时，将其加入队列中
		RequestQueue mQueue = MyApplication.getRequestQueue(Menzhenyuyue.this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {

						// Paging in append mode keeps the existing list, so the new page's rows
						// are added after the rows already shown.
						if (iteg_shuaxin == 0) {
							list = new ArrayList<PatientsInfo>();
						}

						System.out.println("list.size()===========" + list.size());

						PatientsInfo patient = null;
						try {
							// 当前的事件类型
							int eventType = response.getEventType();
							// 解析文档未结束时
							while (eventType != XmlPullParser.END_DOCUMENT) {
								// 判断当前的事件类型
								switch (eventType) {
								// 开始标签
								case XmlPullParser.START_TAG:
									// Each reserveList element is one record: its start tag
									// creates a PatientsInfo, each child tag fills one field with
									// nextText, and the end tag adds it to list.
									if ("reserveList".equals(response.getName())) {
										patient = new PatientsInfo();
									} else if ("idCardNo".equals(response
											.getName())) {
										patient.setIdCardNo(response.nextText());
									} else if ("sex".equals(response.getName())) {
										// A sex value of "0" gives one label and any other value
										// gives the other.
										if (response.nextText().equals("0")) {
											patient.setPatient_sex("女");
										} else {
											patient.setPatient_sex("男");
										}
									} else if ("age".equals(response.getName())) {
										patient.setPatient_age(response
												.nextText());
									} else if ("doctorIsRead".equals(response
											.getName())) {
										patient.setDoctorIsRead(response
												.nextText());
									} else if ("realName".equals(response
											.getName())) {
										patient.setRealName(response.nextText());
									} else if ("reserveTime".equals(response
											.getName())) {
										patient.setReserveTime(response
												.nextText());
									} else if ("subscribeTime"
											.equals(response.getName())) {
										patient.setSubscribeTime(response
												.nextText());
									} else if ("subTotal".equals(response
											.getName())) {
										patient.setSubTotal(response.nextText());
									} else if ("subscribeType"
											.equals(response.getName())) {
										patient.setSubscribeType(response
												.nextText());
									} else if ("userRemark".equals(response
											.getName())) {
										patient.setUserRemark(response
												.nextText());
									} else if ("id".equals(response.getName())) {
										patient.setId(response.nextText());
									} else if ("userImage".equals(response
											.getName())) {
										String image = response.nextText();
										// A non-null image path gets the server base path put in
										// front of it, so getView can download it directly.
										if (image != null)
											patient.setUserImage("http://203.0.113.10:8888/EDoctor_service/"
													+ image);
									} else if ("satisfaction"
											.equals(response.getName())) {
										patient.setSatisfaction(response
												.nextText());
									} else if ("confirmTime".equals(response
											.getName())) {
										patient.setConfirmTime(response
												.nextText());
									} else if ("password".equals(response
											.getName())) {
										patient.setPassword(response.nextText());
									} else if ("doctorRemark".equals(response
											.getName())) {
										patient.setDoctorRemark(response
												.nextText());
									} else if ("address".equals(response
											.getName())) {
										patient.setAddress(response.nextText());
									} else if ("scheduleId".equals(response
											.getName())) {
										patient.setScheduleId(response
												.nextText());
									}
									break;
								// 结束标签
								case XmlPullParser.END_TAG:
									// patient is cleared after it is added, so each record object
									// is added once.
									if ("reserveList".equals(response.getName())) {
										list.add(patient);
										patient = null;
									}
									break;
								}
								// 进入下一个元素
								eventType = response.next();
							}

							// The background thread only posts message 291; the handler was
							// created on the main thread, so the list update runs there.
							new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 291;
									handler.sendMessage(message);
								}
							}.start();

						} catch (XmlPullParserException e) {
							// A parse or read failure stops the refresh animation, shows the
							// network hint and closes the loading dialog, without posting 291.
							menzhenyuyue_lv.onRefreshComplete();
							NetErrorHint.showNetError(Menzhenyuyue.this, null);
							MyConstant.loadingDismiss(Menzhenyuyue.this);
							e.printStackTrace();
						} catch (IOException e) {
							menzhenyuyue_lv.onRefreshComplete();
							NetErrorHint.showNetError(Menzhenyuyue.this, null);
							MyConstant.loadingDismiss(Menzhenyuyue.this);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The list view is checked for null before it is told to stop refreshing.
						if (menzhenyuyue_lv != null) {
							menzhenyuyue_lv.onRefreshComplete();
						}

						NetErrorHint.showNetError(Menzhenyuyue.this, error);

						MyConstant.loadingDismiss(Menzhenyuyue.this);
					}
				});

		mQueue.add(xmlRequest);
	}

	/*** createListView **********************************************************************************************************************************************/
	private class MyAdapter extends BaseAdapter {
		/**
		 * data is the activity's list object itself, so rows added in append mode appear after
		 * notifyDataSetChanged.
		 */
		private LayoutInflater mInflater;
		private List<PatientsInfo> data;

		public MyAdapter(List<PatientsInfo> data, Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Standard view-holder reuse: inflate and cache the child views once, then read them
			// back from the tag for recycled rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.menzhenyuyue_item,
						null);
				holder.realName = (TextView) convertView
						.findViewById(R.id.realName);
				holder.reserveTime = (TextView) convertView
						.findViewById(R.id.reserveTime);
				holder.subscribeTime = (TextView) convertView
						.findViewById(R.id.subscribeTime);

				holder.userRemark = (TextView) convertView
						.findViewById(R.id.userRemark);
				holder.subscribeType = (TextView) convertView
						.findViewById(R.id.subscribeType);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.jsimg = (ImageView) convertView.findViewById(R.id.jsimg);

				holder.photo = (ImageView) convertView.findViewById(R.id.photo);
				holder.icon_new = (ImageView) convertView
						.findViewById(R.id.icon_new);
				holder.item = (LinearLayout) convertView
						.findViewById(R.id.item);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (convertView != null) {
				String url = data.get(position).getUserImage();
				// The photo view is tagged with its image URL so the download callback can find
				// the view still showing that URL; a recycled row has a different tag and gets no
				// stale bitmap.
				holder.photo.setTag(data.get(position).getUserImage());
				if (mDownloader == null) {
					mDownloader = new ImageDownloader();
				}

				if (url == null) {
					holder.photo.setImageResource(R.drawable.moren);

				} else {
					mDownloader.imageDownload(url, holder.photo,
							"/Edoctor_doc", Menzhenyuyue.this,
							new OnImageDownload() {

								@Override
								public void onDownloadSucc(Bitmap bitmap,
										String c_url, ImageView mimageView) {
									// After a match the tag is set to "", so a later lookup for
									// the same URL cannot match this view again.
									ImageView image = (ImageView) menzhenyuyue_lv
											.findViewWithTag(c_url);
									if (image != null) {
										image.setImageBitmap(bitmap);
										image.setTag("");
									}
								}
							});

				}

				holder.realName.setText(data.get(position).getRealName());
				// reserveTime needs at least 16 characters; for a value laid out as yyyy-MM-dd
				// HH:mm:ss, characters 5 to 15 keep month, day, hour and minute.
				holder.reserveTime.setText(data.get(position).getReserveTime()
						.substring(5, 16));

				// With no confirmTime, subscribeTime is cut to 10 characters plus an ellipsis, and
				// only when it is longer than 10. A present confirmTime is always cut to 10
				// characters.
				if (data.get(position).getConfirmTime() == null) {
					if (data.get(position).getSubscribeTime().length() > 10) {
						holder.subscribeTime.setText("预约时间："
								+ data.get(position).getSubscribeTime()
										.substring(0, 10) + "...");
					}
				} else {
					holder.subscribeTime
							.setText("预约时间："
									+ data.get(position).getConfirmTime()
											.substring(0, 10) + "...");
				}

				// A remark shorter than 7 characters is shown whole. A 9-character remark shows
				// its first 7 characters and an ellipsis. A null remark shows a fixed placeholder.
				if (data.get(position).getUserRemark() != null) {
					if (data.get(position).getUserRemark().length() < 7) {
						holder.userRemark.setText("症状:  "
								+ data.get(position).getUserRemark());
					} else if (data.get(position).getUserRemark().length() >= 7) {
						holder.userRemark.setText("症状:  "
								+ data.get(position).getUserRemark()
										.substring(0, 7) + "...");
					}
				} else {
					holder.userRemark.setText("症状: 无 ");
				}
				// Status codes "0" to "5" match the filter codes. Only "2" shows jsimg and money,
				// with money as subTotal after a "+", and it uses text size 10 instead of 16.
				if (data.get(position).getSubscribeType().equals("0")) {
					holder.jsimg.setVisibility(View.GONE);
					holder.money.setVisibility(View.GONE);
					holder.subscribeType.setText("未处理");
					holder.subscribeType.setTextSize(16);
					holder.subscribeType.setTextColor(0xFFFF6338);
				} else if (data.get(position).getSubscribeType().equals("1")) {
					holder.jsimg.setVisibility(View.GONE);
					holder.money.setVisibility(View.GONE);
					holder.subscribeType.setText("已接受");
					holder.subscribeType.setTextSize(16);
					holder.subscribeType.setTextColor(0xFF5CB1E7);
				} else if (data.get(position).getSubscribeType().equals("2")) {
					holder.jsimg.setVisibility(View.VISIBLE);
					holder.money.setVisibility(View.VISIBLE);
					holder.money.setText("+" + data.get(position).getSubTotal());
					holder.jsimg.setImageResource(R.drawable.yijieshou_yy);
					holder.subscribeType.setText("预约已成功");
					holder.subscribeType.setTextSize(10);
					holder.subscribeType.setTextColor(0xFF88C057);
				} else if (data.get(position).getSubscribeType().equals("3")) {
					holder.jsimg.setVisibility(View.GONE);
					holder.money.setVisibility(View.GONE);
					holder.subscribeType.setText("已拒绝");
					holder.subscribeType.setTextSize(16);
					holder.subscribeType.setTextColor(0xFFB1B1B1);
				} else if (data.get(position).getSubscribeType().equals("4")) {
					holder.jsimg.setVisibility(View.GONE);
					holder.money.setVisibility(View.GONE);
					holder.subscribeType.setText("用户已取消");
					holder.subscribeType.setTextSize(16);
					holder.subscribeType.setTextColor(0xFFB1B1B1);
				} else if (data.get(position).getSubscribeType().equals("5")) {
					holder.jsimg.setVisibility(View.GONE);
					holder.money.setVisibility(View.GONE);
					holder.subscribeType.setText("预约已超时");
					holder.subscribeType.setTextSize(16);
					holder.subscribeType.setTextColor(0xFFB1B1B1);
				}
				// doctorIsRead "0" shows the icon_new badge; any other value hides it.
				if (data.get(position).getDoctorIsRead().equals("0")) {
					holder.icon_new.setVisibility(View.VISIBLE);
				} else {
					holder.icon_new.setVisibility(View.GONE);
				}

				holder.item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The clicked record is passed under the key "patientsInfo", so it must
						// stay Serializable.
						Intent it = new Intent(Menzhenyuyue.this,
								MZYYParticulars.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("patientsInfo",
								data.get(position));
						it.putExtras(bundle);
						startActivity(it);
						// Marks the record read on this device only and redraws the list so the
						// badge goes away right away.
						data.get(position).setDoctorIsRead("1");
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView realName, reserveTime, subscribeTime, userRemark,
					money, subscribeType;
			public ImageView photo, icon_new, jsimg;
			private LinearLayout item;

		}
	}

	/*** RefreshDataTask（刷新） **********************************************************************************************************************************************/

	private class RefreshDataTask extends AsyncTask<Void, Void, String[]> {
		private String subscribeType;

		public RefreshDataTask(String subscribeType) {
			this.subscribeType = subscribeType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// No background work is done; the task only delays the reload to onPostExecute on the
			// main thread.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Same reset as a new filter: page 1, replace mode, and a forced adapter rebuild.
			pageNums = 1;
			ItemSize = -1;
			iteg = 1;
			iteg_shuaxin = 0;
			getPatientsInfoList(subscribeType, pageNums);
			super.onPostExecute(result);
		}
	}

	/*** GetDataTask（上拉加载） **********************************************************************************************************************************************/

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private String subscribeType;

		public GetDataTask(String subscribeType) {
			this.subscribeType = subscribeType;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Starts from pageNum, the last page handled, so for example after page 1 this
			// requests page 2.
			pageNums = pageNum;
			pageNums++;
			iteg = 1;
			// Append mode makes the parser add the new page to the current list instead of
			// replacing it.
			iteg_shuaxin = 1;
			getPatientsInfoList(subscribeType, pageNums);
			super.onPostExecute(result);

		}

	}

	/*** 广播接收 **********************************************************************************************************************************************/

	/* 注册广播 */
	private void registerbroadcast() {
		// The receiver is registered here and unregistered in onDestroy; these two calls must stay
		// paired.
		mBroadcastReceiver = new UpdateBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("刷新预约列表");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public class UpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("menzhen接收广播");
			// On the refresh action, resets paging the way a pull-down does, then runs inflateLv.
			// That shows the loading dialog, queues the request and creates a new handler.
			if ("刷新预约列表".equals(intent.getAction())) {
				System.out.println("======aaaaaaaaaaaaa111111111111111");
				pageNums = 1;
				ItemSize = -1;
				iteg = 1;
				iteg_shuaxin = 0;
				inflateLv();
			}
		}

	}

	/**
	 * Unregisters the receiver from registerbroadcast so it gets no broadcasts after the activity
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 取消广播注册
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
