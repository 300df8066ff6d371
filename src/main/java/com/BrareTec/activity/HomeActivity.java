/*
 * Shows a doctor's home screen painted from the "login" SharedPreferences and refreshes it with
 * Volley XML GET requests. There are requests for the profile, the index counts, the rank, the
 * pending cache and the online status. Each response listener parses the XmlPullParser into a
 * shared field (doctor, doctorMessage, doctorCache or doctorRank), then starts a thread that posts
 * a result code to handler, whose case stores or displays that field. The profile result (0x520)
 * saves the profile, repaints and requests the index counts. Their result (0x123) ends a pull-down
 * refresh according to identify, i and isReceiverOrDown.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.constant.ShowIamge;
import com.BrareTec.entity.Doctor;
import com.BrareTec.entity.DoctorCache;
import com.BrareTec.entity.DoctorMessage;
import com.BrareTec.helper.ExampleUtil;
import com.BrareTec.pulldown.PullDownElasticImp;
import com.BrareTec.pulldown.PullDownScrollView;
import com.BrareTec.view.CollapsibleTextView1;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own click, radio-group and pull-down listener, so onClick, onCheckedChanged
 * and onRefresh below receive those events through this.
 */
public class HomeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		PullDownScrollView.RefreshListener {

	/**
	 * Intent extra key names; MessageReceiver reads the message and extras entries, and a
	 * non-empty extras value starts a profile reload.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private static final String TAG = "HomeActivity";
	/**
	 * Both actions are added to the filter in registerMessageReceiver: MESSAGE_RECEIVED_ACTION may
	 * repaint or reload the profile, and DATA_RECEIVED_ACTION re-requests the pending cache.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.BrareTec.activity.HomeActivity.MESSAGE_RECEIVED_ACTION";
	public static final String DATA_RECEIVED_ACTION = "com.BrareTec.activity.HomeActivity.DATA_RECEIVED_ACTION";
	// 广播接收者
	private MessageReceiver mMessageReceiver;
	// 刷新页面控件
	private PullDownScrollView mPullDownScrollView;
	/**
	 * Badge images hidden in onCreate and set by the 0x123 case: dianhuatixingImageView follows
	 * newEvaluate, menzhentixingImageView newReserve and liwutixingImageView newItem, each shown
	 * when its count is not "0".
	 */
	private ImageView dianhuatixingImageView;
	private ImageView menzhentixingImageView;
	private ImageView liwutixingImageView;

	/**
	 * Base addresses, each joined with a parameter map by MyConstant.getUrl: url for index counts,
	 * stateurl for the online change, rankUrl for the rank, cacheurl for the pending cache and
	 * doctorUrl for the profile.
	 */
	private String url = "http://203.0.113.10:8888/EDoctor_service/app/index/doctor?";
	private String stateurl = "http://203.0.113.10:8888/EDoctor_service/app/expert/tabOnLine?";
	private String rankUrl = "http://203.0.113.10:8888//EDoctor_service/Common/getRank?";
	private String cacheurl = "http://203.0.113.10:8888//EDoctor_service/app/doctor/selectDoctorCache?";
	private String doctorUrl = "http://203.0.113.10:8888//EDoctor_service/app/expert/selectDoctorById?";
	private ImageView photo, jt, iv_calendar;
	private RelativeLayout dianhuazixun, menzhenyuyue, wodeliwu, state;
	private TextView doc_name, hospitalName, titleName, moods, focusNum,
			satisfaction, newAttention, date, rank, ts, tishi;
	private CollapsibleTextView1 tishiText;
	private PopupWindow pop;
	private RadioGroup radioGroup;
	private RadioButton rb1, rb2;
	private SharedPreferences sp_login;
	private SimpleDateFormat df;
	/**
	 * Counts 0x123 results handled while identify is 0; the first one only closes the refresh
	 * header, later ones also toast when isReceiverOrDown is 0. The errorCode branch in getDoctor
	 * sets it to 1.
	 */
	private int i = 0;
	/**
	 * Set to 0 by onRefresh and to 1 by a broadcast with extras; while it is 1, identify-0 index
	 * results after the first skip both finishRefresh and the success toast.
	 */
	private int isReceiverOrDown = 0;
	/**
	 * 1 for index requests started by onResume, 0 for those started by the 0x520 case; the 0x123
	 * case updates the header and the counter i only when it is 0.
	 */
	private int identify = 0;

	/**
	 * Assigned near the end of onCreate; the parsers for profile, index, rank and cache post their
	 * result codes to it from a short-lived thread.
	 */
	private Handler handler;
	/**
	 * Replaced on each status choice in onCheckedChanged; stateChange posts 1 to it when the
	 * server passes the change.
	 */
	private Handler mhandler;

	/**
	 * Results of the latest parse of each response, read by the handler cases. Each parser creates
	 * a new object when it meets its start tag: doctorList, dynamic or doctorCacheList.
	 */
	private Doctor doctor;
	private DoctorMessage doctorMessage;
	private DoctorCache doctorCache;
	private String doctorId;
	/**
	 * 0 until the first onResume. That call comes right after onCreate has sent its own profile
	 * and rank requests, so it only sets falst to 1 and sends nothing.
	 */
	private int falst = 0;
	/**
	 * Set from the message tag of a rank response; it keeps its previous value when a later
	 * response has no such tag.
	 */
	private String doctorRank = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// HH:mm format for the last-refresh text passed to finishRefresh on every path that closes
		// the header.
		df = new SimpleDateFormat("HH:mm");

		// The receiver is registered without a handler, so its onReceive runs on the main thread
		// and cannot run before onCreate has found the views it touches.
		registerMessageReceiver(); // used for receive msg

		dianhuatixingImageView = (ImageView) findViewById(R.id.dianhuatixingImageView);
		menzhentixingImageView = (ImageView) findViewById(R.id.menzhentixingImageView);
		liwutixingImageView = (ImageView) findViewById(R.id.liwutixingImageView);
		// The badges stay hidden until an index response reports counts other than "0".
		dianhuatixingImageView.setVisibility(View.GONE);
		menzhentixingImageView.setVisibility(View.GONE);
		liwutixingImageView.setVisibility(View.GONE);

		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		// A pull-down gesture calls onRefresh, which reloads the profile and, through 0x520, the
		// index counts.
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		photo = (ImageView) findViewById(R.id.photo);

		dianhuazixun = (RelativeLayout) findViewById(R.id.dianhuazixun);
		menzhenyuyue = (RelativeLayout) findViewById(R.id.menzhenyuyue);
		wodeliwu = (RelativeLayout) findViewById(R.id.wodeliwu);

		doc_name = (TextView) findViewById(R.id.doc_name);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		titleName = (TextView) findViewById(R.id.titleName);
		moods = (TextView) findViewById(R.id.moods);
		focusNum = (TextView) findViewById(R.id.focusNum);
		satisfaction = (TextView) findViewById(R.id.satisfaction);
		newAttention = (TextView) findViewById(R.id.newAttention);
		date = (TextView) findViewById(R.id.date);
		state = (RelativeLayout) findViewById(R.id.state);
		jt = (ImageView) findViewById(R.id.jt);
		iv_calendar = (ImageView) findViewById(R.id.iv_calendar);
		rank = (TextView) findViewById(R.id.rank);
		ts = (TextView) findViewById(R.id.ts);
		tishi = (TextView) findViewById(R.id.tishi);
		tishiText = (CollapsibleTextView1) findViewById(R.id.tishiText);
		tishiText.setDesc(MyConstant.tishi, TextView.BufferType.NORMAL);
		// Today's date in yyyy-MM-dd form, set once at creation; nothing else in this class
		// rewrites the date label.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date.setText(sDateFormat.format(new Date())); // 设置时间
		// This "login" file holds the profile, online flag and rank that
		// setDoctorView reads.
		sp_login = getSharedPreferences("login", MODE_PRIVATE);

		// Null when no id has been stored. It is put into request maps as is.
		doctorId = sp_login.getString("id", null);

		// The cache request is sent whether or not the network is available; only the profile and
		// rank requests below are gated by the check.
		getDoctorCache(doctorId);

		// Paint from the stored values first, so the screen has content before any response
		// arrives.
		setDoctorView();
		if (MyConstant.isNetworkAvailable(this)) {
			getDocotorInfo(doctorId);

			showRank();
		} else {
			Toast.makeText(HomeActivity.this, "网络连接异常，请检查网络", Toast.LENGTH_SHORT)
					.show();
		}

		// Result codes: 0x124 rank, 0x125 pending cache, 0x123 index counts, 0x520 profile. Each
		// case reads the field its parser set just before posting.
		handler = new Handler() {// 跟新UI
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0x124:// 医生得到排名

					// Because doctorRank keeps its last value, this case may store the same rank
					// again when a newer response carried no message tag.
					if (doctorRank != null) {
						rank.setText(doctorRank);

						keepDoctorRank(doctorRank); // 保存到本地
					} else {
						System.out.println("doctorRank==null");
					}

					break;
				case 0x125:// 获取医生缓存信息
					// Null until a cache response contains a doctorCacheList tag; saving is
					// skipped in that case.
					if (doctorCache != null) {
						saveDoctorCache(doctorCache); // 缓存到本地
					} else {
						Log.i(TAG, "doctorCache==null");
					}
					break;

				case 0x123:// 获取首页信息
					
					// Null until an index response contains a dynamic tag, in which case the
					// badges and the new-attention label are left as they were.
					if (doctorMessage != null) {
						newAttention.setText(doctorMessage.getNewAttention());

						// The counts are compared as strings, so any text other than exactly "0",
						// such as "3" or "00", shows the badge.
						if (!doctorMessage.getNewReserve().equals("0")) {
							menzhentixingImageView
									.setVisibility(View.VISIBLE);
						} else {
							menzhentixingImageView.setVisibility(View.GONE);
						}
						if (!doctorMessage.getNewItem().equals("0")) {
							liwutixingImageView.setVisibility(View.VISIBLE);
						} else {
							liwutixingImageView.setVisibility(View.GONE);
						}
						if (!doctorMessage.getNewEvaluate().equals("0")) {
							dianhuatixingImageView.setVisibility(View.VISIBLE);
						} else {
							dianhuatixingImageView.setVisibility(View.GONE);
						}
					}

					Log.i("Home", "i==============" + i);

					// Loads started by onResume leave the refresh header and the counter i
					// untouched.
					if (identify == 1) {
						Log.i("identify设置", "identify==" + identify);
					} else if (identify == 0) {
						Log.i("identify设置", "identify==" + identify);
						// At startup i is 0, so the first identify-0 result only closes the
						// header; i then becomes 1, and later pull-downs also show the success
						// toast.
						if (i == 0) {
							Log.i(TAG, "未加载。。。。");
							mPullDownScrollView.finishRefresh("上次刷新时间:"
									+ df.format(new Date()));
						} else {
							// A reload started by a broadcast sets isReceiverOrDown to 1, so this
							// skips both the header update and the toast.
							if (isReceiverOrDown == 0) {
								Log.i(TAG, "加载\t。。。。" + i + "次");
								mPullDownScrollView.finishRefresh("上次刷新时间:"
										+ df.format(new Date()));

								Toast.makeText(HomeActivity.this, "医生信息刷新成功",
										Toast.LENGTH_SHORT).show();

							}
						}
						// Incremented only on the identify 0 path, so onResume loads never advance
						// it.
						i++;
					}

					break;
				case 0x520:// 获取医生信息完毕，加载医生信息
					Log.i(TAG, "0x520");
					// 0x520 is posted only at a doctorList end tag, after its start tag has
					// created doctor.
					if (doctor != null) {
						Log.i(TAG, "0x520加载医生信息");
						// Store before repainting, because setDoctorView reads only the
						// preferences and never the doctor field.
						savelogin(doctor);
						setDoctorView();

						if (MyConstant.isNetworkAvailable(HomeActivity.this)) {
							// identify 0 lets the following 0x123 close the header opened by
							// onRefresh.
							identify = 0;
							// Reads the id savelogin has just written, which may differ from the
							// doctorId field captured in onCreate.
							getDoctorIndex(sp_login.getString("id", null));
						} else {
							Toast.makeText(HomeActivity.this, "网络连接异常,请检查网络设置",
									Toast.LENGTH_SHORT).show();
						}

					}
					break;
				}
				super.handleMessage(msg);
			}

		};

		photo.setOnClickListener(this);
		dianhuazixun.setOnClickListener(this);
		wodeliwu.setOnClickListener(this);
		state.setOnClickListener(this);
		menzhenyuyue.setOnClickListener(this);
		ts.setOnClickListener(this);
		iv_calendar.setOnClickListener(this);
	}

	/**
	 * Builds the cache address from a fixed sid and the given id and starts getCache; the parsed
	 * result comes back later as 0x125.
	 */
	public void getDoctorCache(String doctorId) {// 传入参数，获取缓存信息
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		getCache(MyConstant.getUrl(cacheurl, map)); // 获取医生缓存信息地址
		System.out.println("获取医生审核信息：" + MyConstant.getUrl(cacheurl, map));

	}

	/**
	 * Profile request; getDoctor parses the reply and posts 0x520, which saves the profile and
	 * chains the index request.
	 */
	public void getDocotorInfo(String doctorId) {// 获取医生信息

		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		getDoctor(MyConstant.getUrl(doctorUrl, map));
		System.out.println("首页医生URL：" + MyConstant.getUrl(doctorUrl, map));
	}

	@Override
	protected void onResume() {
		// The first call follows onCreate, which has already sent the profile and rank requests.
		if (falst == 0) {
			falst = 1;
		} else {
			Log.e("执行HomeActivity onResume()",
					"---------------onResume------------------");
			if (MyConstant.isNetworkAvailable(HomeActivity.this)) {
				// identify 1 keeps the resulting 0x123 from touching the refresh header or the
				// counter.
				identify = 1;
				Log.i("onResume()identify设置", "identify==" + identify);
				// Reads the stored id at each resume, so an id written by savelogin since creation
				// is used here.
				getDoctorIndex(sp_login.getString("id", null));
				showRank();
			} else {
				Toast.makeText(HomeActivity.this, "网络连接异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// photo and ts both open Set_dataActivity with TAG "home".
		case R.id.photo:
			Intent it = new Intent(HomeActivity.this, Set_dataActivity.class);
			it.putExtra("TAG", "home");
			startActivity(it);
			break;
		case R.id.iv_calendar:// 打开日历
			Intent it1 = new Intent(HomeActivity.this, SetCalendar.class);
			// Passes the id read in onCreate, not one saved later by savelogin.
			it1.putExtra("doctorId", doctorId);
			startActivity(it1);
			break;
		case R.id.state: // 状态下拉

			// Builds a new popup each time none is showing, then anchors it below the tapped
			// status view.
			getPopupWindowInstance();
			pop.showAsDropDown(v);
			break;
		case R.id.ts:
			Intent intent = new Intent(HomeActivity.this, Set_dataActivity.class);
			intent.putExtra("TAG", "home");
			startActivity(intent);
			break;
		case R.id.dianhuazixun:
			Intent it_call = new Intent(HomeActivity.this, Dianhuazixun.class);
			startActivity(it_call);
			break;

		case R.id.menzhenyuyue:
			Intent it_menzhen = new Intent(HomeActivity.this,
					Menzhenyuyue.class);
			startActivity(it_menzhen);
			break;
		case R.id.wodeliwu:
			Intent it_wodeliwu = new Intent(HomeActivity.this, Myliwu.class);
			startActivity(it_wodeliwu);

			break;
		}
	}

	/**
	 * When no popup is showing, switches the arrow to its pressed image and inflates a new popup;
	 * the dismiss listener set in initPopuptWindow switches it back.
	 */
	private void getPopupWindowInstance() {
		if (null != pop && pop.isShowing()) {
			pop.dismiss();
			return;
		} else {
			jt.setImageResource(R.drawable.online_check_pressed);
			initPopuptWindow();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mMessageReceiver); // 注销广播
		super.onDestroy();
	}

	/**
	 * Inflates the two-option status layout and hooks its RadioGroup to onCheckedChanged; rb1 and
	 * rb2 are only assigned once this has run.
	 */
	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(HomeActivity.this).inflate(
				R.layout.statedown, null);
		radioGroup = (RadioGroup) popupWindow.findViewById(R.id.radioGroup);
		rb1 = (RadioButton) popupWindow.findViewById(R.id.rb1);
		rb2 = (RadioButton) popupWindow.findViewById(R.id.rb2);
		radioGroup.setOnCheckedChangeListener(this);

		pop = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-null background together with outside touch lets a tap outside the popup close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		// Focusable, so the popup takes key events such as back while it is shown.
		pop.setFocusable(true);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				jt.setImageResource(R.drawable.online_check);

			}
		});
	}

	private void dismissPopupWindow() {
		if (null != pop && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Runs when rb1 (online) or rb2 (offline) is picked in the status popup; each branch sends the
	 * change, installs the mhandler that records it, and closes the popup.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == rb1.getId()) {
			// The background changes at once. The "online" preference is written only when the
			// server accepts the change.
			state.setBackgroundResource(R.drawable.zaixian);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", "123");
			map.put("id", doctorId);
			map.put("online", "1");
			stateChange(MyConstant.getUrl(stateurl, map));
			System.out.println("在线：" + stateurl
					+ MyConstant.getUrl(stateurl, map));
			// Assigned after the request is queued; the thread started by the response reads
			// mhandler only when it runs.
			mhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case 1:
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"login", MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();

						editor.putString("online", "1");

						editor.commit();

						Toast.makeText(HomeActivity.this, "您处于在线状态",
								1000).show();
						break;
					}
					super.handleMessage(msg);
				}

			};

			// Dismissing runs the popup's dismiss listener, which restores the arrow image.
			pop.dismiss();

		}

		// Offline branch: the same steps with online=0, the lixian background and "0" written on
		// success.
		if (checkedId == rb2.getId()) {
			state.setBackgroundResource(R.drawable.lixian);

			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", "123");
			map.put("id", doctorId);
			map.put("online", "0");
			stateChange(MyConstant.getUrl(stateurl, map));
			System.out.println("离线：" + stateurl
					+ MyConstant.getUrl(stateurl, map));
			mhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"login", MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();

						editor.putString("online", "0");

						editor.commit();
						Toast.makeText(HomeActivity.this, "您处于离线状态",
								1000).show();
						break;
					}
					super.handleMessage(msg);
				}

			};

			pop.dismiss();

		}

	}

	// 初始化
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only orders this receiver among receivers of ordered broadcasts.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction(DATA_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	// xml解析
	private void index(String url) {

		// Parses the index response into a DoctorMessage and posts 0x123 once the parser reaches
		// the end of the document.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						System.out.println("url=====" + url);
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {

								switch (eventType) {

								case XmlPullParser.START_TAG:

									// return and pass tags are matched so that they take no
									// action.
									if ("return".equals(response.getName())
											|| "pass".equals(response.getName())) {

									} else if ("dynamic".equals(response
											.getName())) {
										// Each dynamic tag starts a new DoctorMessage, so with
										// several only the last one's counts reach 0x123.
										doctorMessage = new DoctorMessage();
									}

									else if ("newEvaluate".equals(response
											.getName())) {

										// nextText returns the element's text and leaves the
										// parser on its end tag, which the next() call at the
										// loop's end steps past.
										String newEvaluate = response
												.nextText();

										doctorMessage
												.setNewEvaluate(newEvaluate);
									}

									else if ("newReserve".equals(response
											.getName())) {

										String newReserve = response.nextText();

										doctorMessage.setNewReserve(newReserve);
									}

									else if ("newItem".equals(response.getName())) {

										String newItem = response.nextText();

										doctorMessage.setNewItem(newItem);
									} else if ("newConsultQue"
											.equals(response.getName())) {

										String newConsultQue = response
												.nextText();

										doctorMessage
												.setNewConsultQue(newConsultQue);

									}
									break;
								}

								eventType = response.next();
							}
							// Posted only when the loop reaches END_DOCUMENT; a parse exception
							// skips it.
							new Thread() {

								public void run() {
									Message message = new Message();
									message.what = 0x123;
									handler.sendMessage(message);

								}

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
						NetErrorHint.showNetError(HomeActivity.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Fills a Doctor from the profile response and posts 0x520 at the doctorList end tag; the
	 * errorCode tag and both failure paths close the refresh header instead.
	 */
	private void getDoctor(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {

								switch (eventType) {

								case XmlPullParser.START_TAG:
									if ("doctorList".equals(response.getName())) {
										doctor = new Doctor();

										Log.i(TAG, "HomeActivity获取医生信息开始");

									} else if ("id"
											.equals(response.getName())) {
										String id = response.nextText();
										doctor.setId(id);
									} else if ("name".equals(response.getName())) {
										String name = response.nextText();

										doctor.setName(name);
									} else if ("focusNum".equals(response
											.getName())) {
										String focusNum = response.nextText();

										doctor.setFocusNum(focusNum);
									}

									else if ("hospitalName".equals(response
											.getName())) {

										String hospitalName = response
												.nextText();

										doctor.setHospitalName(hospitalName);
									}

									else if ("hospitalLevelName"
											.equals(response.getName())) {

										String hospitalLevelName = response
												.nextText();

										doctor.setHospitalLevelName(hospitalLevelName);
									}

									else if ("hospitalRankName"
											.equals(response.getName())) {

										String hospitalRankName = response
												.nextText();

										doctor.setHospitalRankName(hospitalRankName);
									}

									else if ("hospitalId".equals(response
											.getName())) {

										String hospitalId = response.nextText();

										doctor.setHospitalId(hospitalId);
									}

									else if ("online".equals(response.getName())) {

										String online = response.nextText();

										doctor.setOnline(online);
									}

									else if ("subjectName".equals(response
											.getName())) {

										String subjectName = response.nextText();

										doctor.setSubjectName(subjectName);
									}

									else if ("subjectCode".equals(response
											.getName())) {

										String subjectCode = response.nextText();

										doctor.setSubjectCode(subjectCode);
									} else if ("moods".equals(response
											.getName())) {

										String moods = response.nextText();

										doctor.setMoods(moods);
									} else if ("satisfaction".equals(response
											.getName())) {

										String satisfaction = response
												.nextText();

										doctor.setSatisfaction(satisfaction);
									} else if ("image".equals(response.getName())) {

										String image = response.nextText();

										doctor.setImage(image);
									} else if ("titleName".equals(response
											.getName())) {

										String titleName = response.nextText();

										doctor.setTitleName(titleName);
									} else if ("title".equals(response.getName())) {

										String title = response.nextText();

										doctor.setTitle(title);
									} else if ("address".equals(response
											.getName())) {

										String address = response.nextText();

										doctor.setAddress(address);
									} else if ("duty".equals(response.getName())) {

										String duty = response.nextText();

										doctor.setDuty(duty);
									} else if ("commonNo".equals(response
											.getName())) {

										String commonNo = response.nextText();

										doctor.setCommonNo(commonNo);
									} else if ("isSign".equals(response
											.getName())) {

										String isSign = response.nextText();

										doctor.setIsSign(isSign);
									} else if ("standard".equals(response
											.getName())) {

										String standard = response.nextText();

										doctor.setStandard(standard);
									}

									// Checked apart from the chain above. It closes the header and
									// sets i to 1, so the next identify-0 index result, when
									// isReceiverOrDown is 0, also toasts.
									if ("errorCode".equals(response.getName())) {
										response.nextText();
										i = 1;
										mPullDownScrollView
												.finishRefresh("上次刷新时间:"
														+ df.format(new Date()));
									}
									break;

								case XmlPullParser.END_TAG:

									// The end tag, not END_DOCUMENT, triggers the post, so a
									// response with two doctorList elements posts 0x520 twice.
									if ("doctorList".equals(response.getName())) {

										Log.i(TAG, "HomeActivity获取医生信息完毕");
										new Thread() {

											public void run() {
												Message message = new Message();
												message.what = 0x520;
												handler.sendMessage(message);
											}

										}.start();

									}
									break;

								}

								eventType = response.next();
							}

						} catch (XmlPullParserException e) {
							// A response that cannot be parsed still closes the header, so the
							// pull-down does not stay open.
							e.printStackTrace();
							mPullDownScrollView.finishRefresh("上次刷新时间:"
									+ df.format(new Date()));
						} catch (IOException e) {
							e.printStackTrace();
							mPullDownScrollView.finishRefresh("上次刷新时间:"
									+ df.format(new Date()));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors close the header before the shared error hint is shown.
						mPullDownScrollView.finishRefresh("上次刷新时间:"
								+ df.format(new Date()));
						NetErrorHint.showNetError(HomeActivity.this, error);
					}
				});
		mQueue.add(xmlRequest);

	}

	/**
	 * Sends the online change; only the pass tag is inspected and every other tag is stepped over.
	 */
	private void stateChange(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {

								switch (eventType) {

								case XmlPullParser.START_TAG:
									// pass text other than exactly "true", such as "false",
									// repaints from the stored online value, which undoes the
									// background set in onCheckedChanged, and stops parsing.
									if ("pass".equals(response.getName())) {
										if (!response.nextText().equals("true")) {
											setDoctorView();
											return;
										}
									}
									break;
								}

								eventType = response.next();
							}
							// Posts 1 after a response that parses and passes; a refused change
							// shows the stored state again (setDoctorView) and posts nothing.
							new Thread() {

								public void run() {
									Message message = new Message();
									message.what = 1;
									mhandler.sendMessage(message);

								}

							}.start();

						} catch (XmlPullParserException e) {
							// Parse errors post nothing, so the new background stays while the
							// stored online value does not change.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetErrorHint.showNetError(HomeActivity.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * The chain runs profile, then 0x520, then index, then 0x123; isReceiverOrDown 0 lets that
	 * last step close the header and toast once i is above 0.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		isReceiverOrDown = 0;

		getDocotorInfo(doctorId);

	}

	/**
	 * Overwrites the profile keys in the "login" file, id and online included, from the parsed
	 * Doctor; commit writes synchronously, so the setDoctorView call right after sees the new
	 * values.
	 */
	private void savelogin(Doctor doctor) {// 保存医生信息到本地

		SharedPreferences.Editor editor = sp_login.edit();

		editor.putString("id", doctor.getId());
		editor.putString("name", doctor.getName());
		editor.putString("image", doctor.getImage());
		editor.putString("titleName", doctor.getTitleName());
		editor.putString("subjectName", doctor.getSubjectName());
		editor.putString("subjectCode", doctor.getSubjectCode());

		editor.putString("hospitalName", doctor.getHospitalName());
		editor.putString("hospitalRankName", doctor.getHospitalRankName());
		editor.putString("hospitalLevelName", doctor.getHospitalLevelName());
		editor.putString("hospitalId", doctor.getHospitalId());
		editor.putString("moods", doctor.getMoods());
		editor.putString("focusNum", doctor.getFocusNum());
		editor.putString("satisfaction", doctor.getSatisfaction());

		editor.putString("address", doctor.getAddress());
		editor.putString("duty", doctor.getDuty());
		editor.putString("commonNo", doctor.getCommonNo());
		editor.putString("online", doctor.getOnline());
		editor.putString("isSign", doctor.getIsSign());
		editor.putString("standard", doctor.getStandard());

		editor.commit();
	}

	/**
	 * Inner class so it can reach the activity's views and request methods; registered in onCreate
	 * and unregistered in onDestroy.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("HomeActivity接收广播");
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {// 连接后，消息

				String Accout = intent.getStringExtra("Accout");

				// Only the exact value "win" repaints; any other or empty value leaves the view as
				// it is.
				if (!ExampleUtil.isEmpty(Accout) && "win".equals(Accout)) {
					setDoctorView();
				}

				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				if (!ExampleUtil.isEmpty(messge)) {
					showMsg.append("message : " + messge + "\n");
				}
				// Non-empty extras set isReceiverOrDown to 1 before reloading, so the resulting
				// index result neither closes the header nor toasts.
				if (!ExampleUtil.isEmpty(extras)) {

					isReceiverOrDown = 1;
					if (MyConstant.isNetworkAvailable(HomeActivity.this)) {

						// This local shadows the field and is read for the stored id, rather than
						// the doctorId field.
						SharedPreferences sp_login = getSharedPreferences(
								"login", MODE_PRIVATE);

						getDocotorInfo(sp_login.getString("id", null));
					} else {
						Toast.makeText(HomeActivity.this, "网络连接异常，请检查网络",
								Toast.LENGTH_SHORT).show();
					}

					showMsg.append("extras : " + extras + "\n");

				}
				System.out.println("HomeActivity:" + showMsg.toString());
			} else if (DATA_RECEIVED_ACTION.equals(intent.getAction())) {// 保存资料后action
				Log.i(TAG, "接收保存资料action");
				getDoctorCache(doctorId);
			}

		}
	}

	/**
	 * Reads only the "login" preferences. A missing name, hospital, title or rank leaves its label
	 * as it was, while moods, focusNum and satisfaction fall back to "0".
	 */
	private void setDoctorView() {

		// isSign "0" hides the status control and the calendar; any other value, null included,
		// shows them.
		if ("0".equals(sp_login.getString("isSign", null))) {
			state.setVisibility(View.GONE);
			iv_calendar.setVisibility(View.GONE);
		} else {
			state.setVisibility(View.VISIBLE);
			iv_calendar.setVisibility(View.VISIBLE);
		}
		if (sp_login.getString("name", null) == null) {

			tishi.setVisibility(View.VISIBLE);
		} else {
			tishi.setVisibility(View.GONE);
		}

		// A missing online value defaults to "0", the offline image; a value other than "0" or "1"
		// leaves the background unchanged.
		if (sp_login.getString("online", "0").equals("0")) {

			state.setBackgroundResource(R.drawable.lixian);
		} else if (sp_login.getString("online", "0").equals("1")) {

			state.setBackgroundResource(R.drawable.zaixian);
		}

		if (sp_login.getString("name", null) != null) {
			doc_name.setText(sp_login.getString("name", null).toString());
		}
		if (sp_login.getString("hospitalName", null) != null) {
			System.out.println("hospitalName======" + hospitalName);

			// With hospital name A, level B and rank C the label reads "A(BC)"; with no rank it
			// reads "A(B)". A missing level is concatenated as the text "null".
			if (sp_login.getString("hospitalRankName", null) != null) {
				hospitalName
						.setText((sp_login.getString("hospitalName", null)
								.toString()
								+ "(" + sp_login.getString("hospitalLevelName",
								null)) + sp_login.getString("hospitalRankName",
								null) + ")");
			} else {
				hospitalName.setText((sp_login.getString("hospitalName", null)
						.toString()
						+ "("
						+ sp_login.getString("hospitalLevelName", null)
						+ ")"));
			}
		}
		// A titleName of "其他" is not shown, so the label keeps its previous text.
		if (sp_login.getString("titleName", null) != null
				&& !sp_login.getString("titleName", null).equals("其他")) {
			titleName.setText(sp_login.getString("titleName", null));
		}
		moods.setText(sp_login.getString("moods", "0"));
		focusNum.setText(sp_login.getString("focusNum", "0"));
		// A stored "98" shows "98%"; nothing stored shows "0%".
		satisfaction.setText(sp_login.getString("satisfaction", "0") + "%");
		if (sp_login.getString("image", null) != null) {
			// The stored image path is appended to the service base address before loading.
			ShowIamge.show("http://203.0.113.10:8888/EDoctor_service/"
					+ sp_login.getString("image", null), photo, this);
		} else {
			photo.setImageResource(R.drawable.moren_doc0);
		}
		// Only when isSign is "1" does a missing name, hospital, subject or title raise the
		// incomplete-profile toast.
		if ("1".equals(sp_login.getString("isSign", null))) {
			if (sp_login.getString("name", null) == null
					|| sp_login.getString("hospitalName", null) == null
					|| sp_login.getString("subjectName", null) == null
					|| sp_login.getString("titleName", null) == null) {
				Toast.makeText(HomeActivity.this, "您的资料不完全", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// Shows the rank saved by keepDoctorRank, so the last known rank appears before a new one
		// arrives.
		if (sp_login.getString("doctorRank", null) != null) {
			rank.setText(sp_login.getString("doctorRank", null));
		}

	}

	/**
	 * Rank request with role doctor and the doctorId field as id; the result arrives as 0x124.
	 */
	private void showRank() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("role", "doctor");
		map.put("id", doctorId);

		System.out.println("排名：" + MyConstant.getUrl(rankUrl, map));

		getRank(MyConstant.getUrl(rankUrl, map));
	}

	private void getRank(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {

								switch (eventType) {

								case XmlPullParser.START_TAG:

									if ("return".equals(response.getName())) {

									} else if ("pass".equals(response.getName())) {

										String pass = response.nextText();

										// pass is only logged; doctorRank is set from the message
										// tag whatever pass holds.
										if ("true".equals(pass)) {
											Log.i(TAG, "获取排名成功！");

										} else if ("false".equals(pass)) {
											Log.i(TAG, "获取排名失败");
										}
									} else if ("message"
											.equals(response.getName())) {

										doctorRank = response.nextText();

									} else if ("errorCode"
											.equals(response.getName())) {

										String errorCode = response.nextText();
										if ("001".equals(errorCode)) {
											Log.i(TAG, "未查询到该用户排名信息");
										}

									}
									break;

								case XmlPullParser.END_TAG:

									break;
								}

								eventType = response.next();
							}

							// 0x124 is posted after any complete parse, even when pass is false;
							// the handler then shows and stores whatever doctorRank holds.
							new Thread() {

								public void run() {
									Message message = new Message();
									message.what = 0x124;
									handler.sendMessage(message);

								}

							}.start();

						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors post nothing, so the rank label keeps its last value.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Builds the index address with the given id; index parses the reply and posts 0x123.
	 */
	public void getDoctorIndex(String doctorId) {// 获取首页信息
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("doctorId", doctorId);
		index(MyConstant.getUrl(url, map));

	}

	/**
	 * Fills a DoctorCache from the pending-cache response and posts 0x125 once the document has
	 * been read to its end.
	 */
	private void getCache(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {

								switch (eventType) {

								case XmlPullParser.START_TAG:

									// errorCode is only logged; the separate if below still tests
									// the same tag.
									if ("errorCode".equals(response.getName())) {
										String errorCode = response.nextText();
										Log.i(TAG, "errorCode==" + errorCode);
									}

									// doctorCache is replaced at each doctorCacheList tag, so with
									// several only the last reaches 0x125.
									if ("doctorCacheList".equals(response
											.getName())) {
										doctorCache = new DoctorCache();

									} else if ("attention".equals(response
											.getName())) {
										String attention = response.nextText();

										doctorCache.setAttention(attention);
									} else if ("birthDay".equals(response
											.getName())) {
										String birthDay = response.nextText();

										doctorCache.setBirthDay(birthDay);
									} else if ("city"
											.equals(response.getName())) {
										String city = response.nextText();

										doctorCache.setCity(city);
									} else if ("duty"
											.equals(response.getName())) {
										String duty = response.nextText();

										doctorCache.setDuty(duty);
									} else if ("dutyName"
											.equals(response.getName())) {
										String dutyName = response.nextText();

										doctorCache.setDutyName(dutyName);
									} else if ("focusNum".equals(response
											.getName())) {
										String focusNum = response.nextText();

										doctorCache.setFocusNum(focusNum);
									} else if ("hospitalId"
											.equals(response.getName())) {
										String hospitalId = response.nextText();

										doctorCache.setHospitalId(hospitalId);
									} else if ("hospitalLevelName"
											.equals(response.getName())) {
										String hospitalLevelName = response
												.nextText();

										doctorCache
												.setHospitalLevelName(hospitalLevelName);
									} else if ("hospitalName".equals(response
											.getName())) {
										String hospitalName = response
												.nextText();

										doctorCache
												.setHospitalName(hospitalName);
									} else if ("hospitalRankName"
											.equals(response.getName())) {
										String hospitalRankName = response
												.nextText();
										doctorCache
												.setHospitalRankName(hospitalRankName);
									} else if ("id".equals(response.getName())) {
										// The cache's id tag is kept as doctorId on the
										// DoctorCache; saveDoctorCache writes it back under the
										// key "id".
										String doctorId = response.nextText();
										doctorCache.setDoctorId(doctorId);
									} else if ("image".equals(response.getName())) {
										String image = response.nextText();
										doctorCache.setImage(image);
									} else if ("isExpert".equals(response.getName())) {
										String isExpert = response.nextText();

										doctorCache.setIsExpert(isExpert);
									} else if ("isSign".equals(response
											.getName())) {
										String isSign = response.nextText();

										doctorCache.setIsSign(isSign);
									} else if ("mobileNo".equals(response
											.getName())) {
										String mobileNo = response.nextText();
										doctorCache.setMobileNo(mobileNo);
									} else if ("moods".equals(response
											.getName())) {
										String moods = response.nextText();
										doctorCache.setMoods(moods);
									} else if ("name"
											.equals(response.getName())) {
										String name = response.nextText();
										doctorCache.setName(name);
									} else if ("professionalFile"
											.equals(response.getName())) {
										String professionalFile = response
												.nextText();
										doctorCache
												.setProfessionalFile(professionalFile);
									} else if ("professionalNo"
											.equals(response.getName())) {
										String professionalNo = response
												.nextText();
										doctorCache
												.setProfessionalNo(professionalNo);
									} else if ("province".equals(response
											.getName())) {
										String province = response.nextText();
										doctorCache.setProvince(province);
									} else if ("recordTime".equals(response
											.getName())) {
										String recordTime = response.nextText();
										doctorCache.setRecordTime(recordTime);
									} else if ("satisfaction".equals(response
											.getName())) {
										String satisfaction = response
												.nextText();
										doctorCache.setSatisfaction(satisfaction);
									} else if ("skilled".equals(response
											.getName())) {
										String skilled = response.nextText();
										doctorCache.setSkilled(skilled);
									} else if ("status".equals(response
											.getName())) {
										String status = response.nextText();
										doctorCache.setStatus(status);
									} else if ("sex"
											.equals(response.getName())) {
										String sex = response.nextText();
										doctorCache.setSex(sex);
									} else if ("subjectCode".equals(response
											.getName())) {
										String subjectCode = response.nextText();
										doctorCache.setSubjectCode(subjectCode);
									} else if ("subjectName".equals(response
											.getName())) {
										String subjectName = response
												.nextText();
										doctorCache.setSubjectName(subjectName);
									} else if ("title".equals(response
											.getName())) {
										String title = response.nextText();
										doctorCache.setTitle(title);
									} else if ("titleName".equals(response
											.getName())) {
										String titleName = response.nextText();
										doctorCache.setTitleName(titleName);
									} else if ("userName".equals(response
											.getName())) {
										String userName = response.nextText();
										doctorCache.setUserName(userName);
									} else if ("cacheStatus".equals(response
											.getName())) {
										String cacheStatus = response.nextText();
										doctorCache.setCacheStatus(cacheStatus);
									} else if ("updateTime".equals(response
											.getName())) {
										String updateTime = response.nextText();
										doctorCache.setUpdateTime(updateTime);
									} else if ("email".equals(response.getName())) {
										String email = response.nextText();

										doctorCache.setEmail(email);
									}

									break;

								case XmlPullParser.END_TAG:

									break;
								}

								eventType = response.next();
							}

							// If the response had no doctorCacheList, doctorCache keeps an earlier
							// object or stays null; the 0x125 case saves only when it is not null.
							new Thread() {

								public void run() {
									Message message = new Message();
									message.what = 0x125;
									handler.sendMessage(message);

								}

							}.start();

						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Cache request errors post nothing and leave the "doctorCache" file
					// unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Writes to a separate "doctorCache" file, so setDoctorView, which reads "login", does not
	 * show these values.
	 */
	private void saveDoctorCache(DoctorCache doctorCache) {
		SharedPreferences sp = getSharedPreferences("doctorCache", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		editor.putString("attention", doctorCache.getAttention());

		editor.putString("birthDay", doctorCache.getBirthDay());

		editor.putString("city", doctorCache.getCity());

		editor.putString("duty", doctorCache.getDuty());

		editor.putString("dutyName", doctorCache.getDutyName());

		editor.putString("focusNum", doctorCache.getFocusNum());

		editor.putString("hospitalId", doctorCache.getHospitalId());

		editor.putString("hospitalLevelName", doctorCache.getHospitalLevelName());

		editor.putString("hospitalName", doctorCache.getHospitalName());

		editor.putString("hospitalRankName", doctorCache.getHospitalRankName());

		editor.putString("id", doctorCache.getDoctorId());

		editor.putString("image", doctorCache.getImage());

		editor.putString("isExpert", doctorCache.getIsExpert());

		editor.putString("isSign", doctorCache.getIsSign());

		editor.putString("mobileNo", doctorCache.getMobileNo());

		editor.putString("moods", doctorCache.getMoods());

		editor.putString("name", doctorCache.getName());

		editor.putString("professionalFile", doctorCache.getProfessionalFile());

		editor.putString("professionalNo", doctorCache.getProfessionalNo());

		editor.putString("province", doctorCache.getProvince());

		editor.putString("recordTime", doctorCache.getRecordTime());

		editor.putString("satisfaction", doctorCache.getSatisfaction());

		editor.putString("skilled", doctorCache.getSkilled());

		editor.putString("status", doctorCache.getStatus());

		editor.putString("sex", doctorCache.getSex());

		editor.putString("subjectCode", doctorCache.getSubjectCode());

		editor.putString("subjectName", doctorCache.getSubjectName());

		editor.putString("title", doctorCache.getTitle());

		editor.putString("titleName", doctorCache.getTitleName());

		editor.putString("userName", doctorCache.getUserName());

		editor.putString("cacheStatus", doctorCache.getCacheStatus());

		editor.putString("updateTime", doctorCache.getUpdateTime());

		editor.putString("email", doctorCache.getEmail());

		// commit writes synchronously on the calling thread before returning.
		editor.commit();

	}

	/**
	 * Stores the rank in the "login" file under doctorRank, where setDoctorView reads it on the
	 * next paint.
	 */
	public void keepDoctorRank(String doctorRank) {

		SharedPreferences.Editor editor = sp_login.edit();

		editor.putString("doctorRank", doctorRank);

		editor.commit();
	}

}
