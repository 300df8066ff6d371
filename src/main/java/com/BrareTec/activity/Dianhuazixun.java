/*
 * Shows the logged-in doctor's phone consultation records as a pull-to-refresh list, fetched page
 * by page as XML through the shared Volley queue. onCreate binds the views, registers the refresh
 * broadcast, reads doctorId and calls inflateLv, which shows a loading indicator, requests page 1
 * and creates the Handler. getServiceList builds the query (15 rows per page plus the remarkStatus
 * filter), and getlist parses the reply into servicedata and posts message 0x123. The handler then
 * binds or updates the adapter and picks the pull modes. Pull-down, pull-up, the filter popup and
 * the broadcast all reset the shared paging fields (pageNums, ItemSize, iteg_shuaxin, flag) before
 * calling getServiceList again.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.ServiceRecord;
import com.BrareTec.pull.PullToRefreshBase;
import com.BrareTec.pull.PullToRefreshBase.Mode;
import com.BrareTec.pull.PullToRefreshBase.OnRefreshListener2;
import com.BrareTec.pull.PullToRefreshListView;
import com.BrareTec.xmlService.ImageDownloader;
import com.BrareTec.xmlService.OnImageDownload;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
 * 电话咨询
 * 
 */
public class Dianhuazixun extends Activity implements OnClickListener,
		OnCheckedChangeListener {

	/**
	 * Base endpoint; getServiceList appends the query parameters to it through MyConstant.getUrl.
	 */
	private String url = "http://203.0.113.10:8888/EDoctor_service/app/expert/serviceRecord/list?";
	private ImageView back;
	private LinearLayout filtrate;
	private ImageDownloader mDownloader;// 下载图片类
	/**
	 * pageNum is the page last shown (set only by the handler) and pageNums is the page being
	 * requested. ItemSize is the list size at the last bind, and -1 forces a rebind. iteg_shuaxin
	 * 0 replaces the list and 1 appends to it. flag is the last tapped row, whose unread icon is
	 * hidden.
	 */
	private int pageNum = 1, pageNums = 1, ItemSize = -1, iteg = 0,
			iteg_shuaxin = 0, flag = -1;// flag咨询列表item点击标记
	private Handler handler;
	private PullToRefreshListView lv;
	private TextView tishi;
	private List<ServiceRecord> servicedata;
	private MyAdapter myAdapter;// 问题列表（自定义BaseAdapter）
	/**
	 * Sent as the remarkStatus query parameter; the filter popup sets it to "" for all records,
	 * "0" or "1".
	 */
	private String doctorId, remarkStatus = ""; // remarkStatus [0未评论，1已评论,2：通话不到2分钟]
	private TextView condition;// 状态筛选
	private ImageView xiala;
	private PopupWindow pop;
	private RadioGroup radioGroup;
	private RadioButton rb1, rb2, rb3;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private RelativeLayout title;
	private BroadcastReceiver mBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dianhuazixun);
		init();
		registerBoradcastReceiver();
		// Read before inflateLv because getServiceList puts it into the query; it stays null if no
		// "id" is stored under "login".
		doctorId = getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("id", null);
		inflateLv();// 获取列表
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始控件
	 * */
	private void init() {
		// Must run before inflateLv, since the handler uses lv and tishi.
		back = (ImageView) findViewById(R.id.back);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		tishi = (TextView) findViewById(R.id.tishi);
		filtrate = (LinearLayout) findViewById(R.id.filtrate);
		condition = (TextView) findViewById(R.id.condition);
		xiala = (ImageView) findViewById(R.id.xiala);
		back.setOnClickListener(this);
		filtrate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.filtrate:
			// Pressed arrow icon; the popup's dismiss listener puts the normal icon back.
			xiala.setImageResource(R.drawable.xiala_pressed);
			getPopupWindowInstance();
			pop.showAsDropDown(v.findViewById(R.id.xiala), 0, 0);
			break;
		}
	}

	/**
	 * Toggles the popup: a showing one is dismissed, otherwise a fresh one is inflated, so radio
	 * checks from an earlier popup are not carried over.
	 */
	private void getPopupWindowInstance() {
		if (null != pop && pop.isShowing()) {
			pop.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.dianhuazixun_statedown, null);
		radioGroup = (RadioGroup) popupWindow.findViewById(R.id.radioGroup);
		rb1 = (RadioButton) popupWindow.findViewById(R.id.rb1);
		rb2 = (RadioButton) popupWindow.findViewById(R.id.rb2);
		rb3 = (RadioButton) popupWindow.findViewById(R.id.rb3);
		radioGroup.setOnCheckedChangeListener(this);
		pop = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Giving the popup a background together with outside-touchable and focusable lets a touch
		// outside it or the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				xiala.setImageResource(R.drawable.shaixuan);
			}
		});
		// These hold the WRAP_CONTENT value passed to the constructor, not measured pixel sizes.
		mPopupWindowWidth = pop.getWidth();
		mPopupWindowHeight = pop.getHeight();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new filter starts over at page 1 in replace mode. ItemSize -1 forces a rebind: if the
		// old list had 15 rows and the new filter also returns 15, the handler's equal-size branch
		// would otherwise keep the old adapter.
		pageNums = 1;
		iteg_shuaxin = 0;
		ItemSize = -1;
		// rb1 means all (""), rb2 means "0" and rb3 means "1"; no button selects status "2",
		// though rows with it are still shown.
		if (checkedId == rb1.getId()) {
			remarkStatus = "";
			condition.setText(rb1.getText());
		} else if (checkedId == rb2.getId()) {
			remarkStatus = "0";
			condition.setText(rb2.getText());
		} else if (checkedId == rb3.getId()) {
			remarkStatus = "1";
			condition.setText(rb3.getText());
		}
		pop.dismiss();
		getServiceList(pageNums);
	}

	/**
	 * 获取电话咨询内容
	 */
	private void inflateLv() {
		// Dismissed either by the handler on 0x123 or by the error listener in getlist.
		MyConstant.MyLoading(Dianhuazixun.this);
		getServiceList(pageNums);// 获取服务记录;全部
		// Created on the UI thread, so the 0x123 messages posted from worker threads run here on
		// the main thread. Each call of inflateLv, including the one from the broadcast, replaces
		// this handler and sends a new request.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x123:
					MyConstant.loadingDismiss(Dianhuazixun.this);
					tishi.setVisibility(View.GONE);
					lv.setEnabled(true);
					// Records the page just shown; GetDataTask derives the next page from it.
					pageNum = pageNums;
					// The branches rely on pageSize 15. For example, page 1 with 15 rows binds a
					// new adapter with Mode.BOTH. Appending 15 more gives 30, a multiple of 15
					// that differs from ItemSize, so the adapter is notified and stays BOTH.
					// Appending 7 gives 37, so pull-up is turned off. Appending 0 leaves 30, equal
					// to ItemSize, and also turns pull-up off.
					if (servicedata.size() == 0) {
						tishi.setVisibility(View.VISIBLE);
						// Clears the rows only if an adapter was bound earlier, leaving tishi
						// visible.
						if (myAdapter != null)
							lv.setAdapter(null);
						lv.onRefreshComplete();
					} else if (servicedata.size() < 15) {
						myAdapter = new MyAdapter(servicedata,
								Dianhuazixun.this);
						lv.setAdapter(myAdapter);
						lv.onRefreshComplete();
						lv.setMode(Mode.PULL_FROM_START);
						ItemSize = servicedata.size();
					} else if (servicedata.size() == 15) {
						if (!(ItemSize == servicedata.size())) {
							myAdapter = new MyAdapter(servicedata,
									Dianhuazixun.this);
							lv.setAdapter(myAdapter);
							lv.onRefreshComplete();
							lv.setMode(Mode.BOTH);
							ItemSize = servicedata.size();
						} else {
							lv.onRefreshComplete();
							lv.setMode(Mode.PULL_FROM_START);
						}
					} else if (servicedata.size() % 15 == 0) {
						if (!(ItemSize == servicedata.size())) {
							// notifyDataSetChanged is enough here because append mode keeps the
							// same list object the adapter already holds.
							myAdapter.notifyDataSetChanged();
							lv.onRefreshComplete();
							lv.setMode(Mode.BOTH);
							ItemSize = servicedata.size();
						} else {
							lv.onRefreshComplete();
							lv.setMode(Mode.PULL_FROM_START);
						}
					} else if (servicedata.size() % 15 != 0) {
						if (!(ItemSize == servicedata.size())) {
							myAdapter.notifyDataSetChanged();
							lv.onRefreshComplete();
							lv.setMode(Mode.PULL_FROM_START);
							ItemSize = servicedata.size();
						} else {
							lv.onRefreshComplete();
							lv.setMode(Mode.PULL_FROM_START);
						}
					}
					// Set again on every bind. Each direction starts a task whose onPostExecute,
					// on the UI thread, issues the request.
					lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							String label = DateUtils.formatDateTime(
									getApplicationContext(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							new RefreshDataTask(remarkStatus).execute();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Only shows a hint; the next page is still requested.
							if (servicedata.size() == 0) {
								Toast.makeText(Dianhuazixun.this, "没有更多医生了",
										1000).show();
							}
							new GetDataTask(remarkStatus).execute();
						}
					});
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 获取服务记录
	 * */
	public void getServiceList(int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		// pageSize 15 must match the thresholds of 15 in the handler's branches.
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		map.put("pageNum", pageNum + "");
		map.put("remarkStatus", remarkStatus);
		map.put("pageSize", "15");
		getlist(MyConstant.getUrl(url, map));
		System.out.println("电话咨询：" + MyConstant.getUrl(url, map));
	}

	private void getlist(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser parser) {
						// Replace mode starts a new list object, which is why the handler binds a
						// new adapter for results of 15 rows or fewer. Append mode adds to the
						// list the current adapter already holds.
						if (iteg_shuaxin == 0) {
							servicedata = new ArrayList<ServiceRecord>();
						}
						int eventCode;
						ServiceRecord serviceRecord = null;
						try {
							eventCode = parser.getEventType();
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_TAG:
									// Each serviceRecordList element starts a record and its end
									// tag adds it to servicedata; the field tags below are read
									// with nextText and expected inside such an element.
									if ("serviceRecordList".equals(parser
											.getName())) {
										serviceRecord = new ServiceRecord();
									} else if ("beginTime".equals(parser
											.getName())) {
										serviceRecord.setBeginTime(parser
												.nextText());
									} else if ("doctorId".equals(parser
											.getName())) {
										serviceRecord.setDoctorId(parser
												.nextText());
									} else if ("doctorIsRead".equals(parser
											.getName())) {
										serviceRecord.setDoctorIsRead(parser
												.nextText());
									} else if ("endTime".equals(parser
											.getName())) {
										serviceRecord.setEndTime(parser
												.nextText());
									} else if ("fileName".equals(parser
											.getName())) {
										serviceRecord.setFileName(parser
												.nextText());
									} else if ("id".equals(parser.getName())) {
										serviceRecord.setId(parser.nextText());
									} else if ("isDelete".equals(parser
											.getName())) {
										serviceRecord.setIsDelete(parser
												.nextText());
									} else if ("isRead".equals(parser.getName())) {
										serviceRecord.setIsRead(parser
												.nextText());
									} else if ("nickName".equals(parser
											.getName())) {
										serviceRecord.setNickName(parser
												.nextText());
									} else if ("remark".equals(parser.getName())) {
										serviceRecord
												.setRemark(parser.nextText());
									} else if ("remarkStatus".equals(parser
											.getName())) {
										serviceRecord.setRemarkStatus(parser
												.nextText());
									} else if ("satisfaction".equals(parser
											.getName())) {
										serviceRecord.setSatisfaction(parser
												.nextText());
									} else if ("serviceTime".equals(parser
											.getName())) {
										serviceRecord.setServiceTime(parser
												.nextText());
									} else if ("updateTime".equals(parser
											.getName())) {
										serviceRecord.setUpdateTime(parser
												.nextText());
									} else if ("url".equals(parser.getName())) {
										serviceRecord.setUrl(parser.nextText());
									} else if ("userId".equals(parser.getName())) {
										serviceRecord.setUserId(parser
												.nextText());
									} else if ("userImage".equals(parser.getName())) {
										// The relative image path is prefixed with the service
										// root. A record without this tag keeps a null image, so
										// the adapter shows the default avatar.
										String image = parser.nextText();
										if(image != null ){
											serviceRecord.setUserImage("http://203.0.113.10:8888/EDoctor_service/"+image);
										}
									} else if ("userName".equals(parser
											.getName())) {
										serviceRecord.setUserName(parser
												.nextText());
									} else if ("userRealName".equals(parser.getName())) {
										serviceRecord.setUserRealName(parser
												.nextText());
									}else if ("subTotal".equals(parser
											.getName())) {
										serviceRecord.setSubTotal(parser
												.nextText());
									}
									break;
								case XmlPullParser.END_TAG:
									if ("serviceRecordList".equals(parser
											.getName())) {
										servicedata.add(serviceRecord);
										serviceRecord = null;
									}
									break;
								}
								eventCode = parser.next();
							}
							// The 0x123 message is posted from a new thread; on a parse exception
							// only the stack trace is printed and no message is sent.
							new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 0x123;
									handler.sendMessage(message);
								};
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops the refresh spinner and re-enables the list, which RefreshDataTask
						// disables until a reply arrives.
						if (null != lv) {
							lv.onRefreshComplete();
							lv.setEnabled(true);
						}
						NetErrorHint.showNetError(Dianhuazixun.this, error);
						MyConstant.loadingDismiss(Dianhuazixun.this);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 点击电话列表，保存已读状态
	 * **/
	private void getXmlData1(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser parser) {
						int eventCode;
						try {
							eventCode = parser.getEventType();
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_TAG:
									if ("pass".equals(parser.getName())) {
										if (parser.nextText().equals("true")) {
											Log.i("tag", "调用已读成功");
										}
									}
									break;
								case XmlPullParser.END_TAG:
									if ("reserveList".equals(parser.getName())) {
									}
									break;
								}
								eventCode = parser.next();
							}
							new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 0x123;
									handler.sendMessage(message);
								};
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						NetErrorHint.showNetError(Dianhuazixun.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 自定义的BaseAdapter
	 * */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private PullToRefreshListView pullLv;
		private List<ServiceRecord> data;

		public MyAdapter(List<ServiceRecord> data, Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);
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
			// A recycled row reuses the ViewHolder stored as its tag instead of looking the views
			// up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dianhuazixun_item,
						null);
				holder.userimage = (ImageView) convertView
						.findViewById(R.id.userimage);// 头像
				holder.money = (TextView) convertView.findViewById(R.id.money);// 金额
				holder.nickName = (TextView) convertView
						.findViewById(R.id.nickname);// 昵称
				holder.date = (TextView) convertView.findViewById(R.id.date);// 时间
				holder.satisfaction = (TextView) convertView
						.findViewById(R.id.satisfaction);// 满意度
				holder.servicetime = (TextView) convertView
						.findViewById(R.id.servicetime);// 电话时长
				holder.begintime = (TextView) convertView
						.findViewById(R.id.begintime);// 开始时间
				holder.icon_new = (ImageView) convertView
						.findViewById(R.id.icon_new);// 已读未读图标
				holder.item = (LinearLayout) convertView.findViewById(R.id.item);// 点击item
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (null == convertView)
				return null;
			String url = data.get(position).getUserImage();
			// The image view is tagged with its URL, and the download callback looks the view up
			// in lv by that tag. A row recycled for another URL therefore no longer matches and is
			// not overwritten. After the bitmap is set, the tag is reset to "".
			holder.userimage.setTag(data.get(position).getUserImage());
			// One downloader is created lazily and shared by all rows.
			if (mDownloader == null)
				mDownloader = new ImageDownloader();
			if(url == null){
				holder.userimage.setImageResource(R.drawable.moren);
			}else{
				mDownloader.imageDownload(url, holder.userimage, "/Edoctor_doc",
						Dianhuazixun.this, new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {
								ImageView imageView = (ImageView) lv
										.findViewWithTag(c_url);
								if (imageView != null) {
									imageView.setImageBitmap(bitmap);
									imageView.setTag("");
								}
							}
						});
			}
			if(data.get(position).getNickName() !=null ){
				holder.nickName.setText(data.get(position).getNickName());
			}else{
				holder.nickName.setText("匿名");
			}
			// beginTime must have at least 19 characters in the form yyyy-MM-dd HH:mm:ss: chars
			// 0–10 are the date, and chars 11–19 give the call time below.
			holder.date.setText(data.get(position).getBeginTime().substring(0, 10));
			// Status "0" (not rated) and "2" hide the amount and show a highlighted label. Status
			// "1" shows "+subTotal", and satisfaction values 20, 80 and 100 map to the three
			// rating labels.
			if(data.get(position).getRemarkStatus().equals("0")){//未评论
				holder.money.setVisibility(View.GONE);
				holder.satisfaction.setText("未评价");
				holder.satisfaction.setTextColor(0xFFFF6338);
				holder.satisfaction.setTextSize(16);
			}else if(data.get(position).getRemarkStatus().equals("2")){//通话不足2分钟
				holder.money.setVisibility(View.GONE);
				holder.satisfaction.setText("通话不足2分钟");
				holder.satisfaction.setTextColor(0xFFFF6338);
				holder.satisfaction.setTextSize(16);
			}else if(data.get(position).getRemarkStatus().equals("1")){//已评价
				holder.money.setVisibility(View.VISIBLE);
				holder.money.setText("+"+data.get(position).getSubTotal());
				if(data.get(position).getSatisfaction().equals("20")){
					holder.satisfaction.setText("评价:  不满意");
					holder.satisfaction.setTextColor(0xFFB1B1B1);
					holder.satisfaction.setTextSize(12);
				}
				else if(data.get(position).getSatisfaction().equals("80")){
					holder.satisfaction.setText("评价:  较满意");
					holder.satisfaction.setTextColor(0xFFB1B1B1);
					holder.satisfaction.setTextSize(12);
				}
				else if(data.get(position).getSatisfaction().equals("100")){
					holder.satisfaction.setText("评价:  满意");
					holder.satisfaction.setTextColor(0xFFB1B1B1);
					holder.satisfaction.setTextSize(12);
				}
			}
			// serviceTime is a count of seconds, for example 125 gives 2 minutes 5 seconds;
			// parseInt throws on a non-numeric value.
			int time =Integer.parseInt(data.get(position).getServiceTime());
			int serviceminute = time/60;
			int serviceseconds = time%60;
			holder.servicetime.setText("通话时长:  "+serviceminute+"分"+serviceseconds+"秒");//问诊时长
			holder.begintime.setText("来电时间:  "+data.get(position).getBeginTime().substring(11, 19));
			// A row whose doctorIsRead is "0" shows the new icon, except the last tapped row
			// (flag), whose icon is hidden without a new fetch until a pull-down resets flag to
			// -1.
			if (data.get(position).getDoctorIsRead().equals("0")) {
				if(flag == position){
					holder.icon_new.setVisibility(View.GONE);
				}else{
					holder.icon_new.setVisibility(View.VISIBLE);
				}
			} else {
				holder.icon_new.setVisibility(View.GONE);
			}
			holder.item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(Dianhuazixun.this,
							DHParticulars.class);
					Bundle bundle = new Bundle();
					// DHParticulars receives the whole record, serialized under the key
					// "serviceRecord".
					bundle.putSerializable("serviceRecord", data.get(position));
					it.putExtras(bundle);
					startActivity(it);
					flag = position;
				}
			});
			return convertView;
		}
	}

	/**
	 * ListView--Item中控件
	 * */
	private class ViewHolder {
		private ImageView userimage,icon_new;
		private TextView nickName,money;
		private TextView satisfaction,date,servicetime,begintime;
		private LinearLayout item;
	}

	/**
	 * ListView 刷新（下拉刷新）
	 * */
	private class RefreshDataTask extends AsyncTask<Void, Void, String[]> {
		private String remarkStatus;

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}
		public RefreshDataTask(String remarkStatus) {
			this.remarkStatus = remarkStatus;
		}

		@Override
		protected void onPostExecute(String[] result) {
			pageNums = 1;
			ItemSize = -1;
			iteg = 1;
			iteg_shuaxin = 0;
			// Clears the locally hidden unread icon, since the reloaded records carry the current
			// read state.
			flag=-1;
			getServiceList(pageNums);
			// The list stays disabled until the handler or the error listener enables it again.
			lv.setEnabled(false);
			super.onPostExecute(result);
		}
	}

	/**
	 * ListView 加载（上拉出加载）
	 * */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		private String remarkStatus;

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		public GetDataTask(String remarkStatus) {
			this.remarkStatus = remarkStatus;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The next page is based on pageNum, which only advances on a successful reply. For
			// example, with pageNum 2 a pull requests page 3; if that fails, pageNum stays 2 and
			// the next pull asks for page 3 again.
			pageNums = pageNum;
			pageNums = pageNums + 1;
			iteg = 1;
			// Append mode, so the new page's records are added to the existing list.
			iteg_shuaxin = 1;
			getServiceList(pageNums);
			super.onPostExecute(result);
		}
	}

	/**
	 * 注册广播，收到后刷新电话列表
	 * */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("刷新电话列表");
		// On the refresh action it resets to page 1 in replace mode and calls inflateLv, which
		// shows the loading indicator and recreates the handler.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("刷新电话列表")) {
					pageNums = 1;
					ItemSize = -1;
					iteg_shuaxin = 0;
					inflateLv();
				}
			}
		};
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
     // Pairs with the registration made in onCreate.
     unregisterReceiver(mBroadcastReceiver);
     super.onDestroy();
	}
}
