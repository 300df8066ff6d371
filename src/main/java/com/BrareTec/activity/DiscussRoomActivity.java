/*
 * Shows the doctors of the signed-in user's department, with a pull-down refresh and a pull-up
 * "load more". The department code, the department name, the user id and the user's own online
 * flag come from the "login" preferences. If there is no department code, a dialog asks the user
 * to complete their profile. Otherwise getDoctorNumPull sets the online count in the title and
 * then starts getDoctorPull, which appends parsed doctors to the shared data list and posts
 * message 0x123. myHandler then binds or refreshes the adapter and turns paging on or off from the
 * list size against the page size of 15.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Doctor;
import com.BrareTec.pull.PullToRefreshBase;
import com.BrareTec.pull.PullToRefreshListView;
import com.BrareTec.xmlService.GetImage;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DiscussRoomActivity extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_jinqihuihua;
	private ImageView iv_qunliao;
	private PullToRefreshListView listview;
	private RelativeLayout sousuo;
	private LinearLayout discussroomLayout;
	/**
	 * Set when the search bar is tapped and read again in onActivityResult, so the return slide
	 * covers the same distance.
	 */
	private float y;// 搜索栏的纵坐标
	private String subjectName;
	private String subjectCode;
	private String doctorId;
	private SharedPreferences sp;
	/**
	 * The pull-down refresh swaps in a new list, so any adapter built earlier still holds the old
	 * one until myHandler builds a new adapter.
	 */
	private List<Doctor> data = new ArrayList<Doctor>();// 医生信息
	private Myadapter adapter;
	/**
	 * The pageSize of 15 here must match the 15 that myHandler compares data.size() with.
	 * subjectCode, pageNum and doctorId are appended to it on each request.
	 */
	private String doctorUrl = "http://203.0.113.10:8888//EDoctor_service/app/expert/searchDoctors?sid=123&pageSize=15";
	private String imgurl = "http://203.0.113.10:8888//EDoctor_service/Common/showImage?file=";
	/**
	 * The size of data as of the last 0x123 pass, used to tell whether a pull-up added any rows.
	 */
	private int ItemSize = 0;// 适配器长度
	private Handler myHandler;
	/**
	 * 1-based page number: set to 1 by a pull-down, raised before each pull-up request and lowered
	 * again when that request fails.
	 */
	private int pageNum = 1;
	private String doctorNumURL = "http://203.0.113.10:8888//EDoctor_service/app/expert/selectDoctorAmount?sid=123&online=1&subjectCode=";
	private Dialog dialog;
	/**
	 * The user's own online flag, taken from the count shown in the title so the user does not
	 * count themselves.
	 */
	private int sta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discussroom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_jinqihuihua = (ImageView) findViewById(R.id.iv_jinqihuihua);
		iv_qunliao = (ImageView) findViewById(R.id.iv_qunliao);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Both directions start enabled; myHandler narrows the list to pull-down only once no
		// further page can exist.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		sousuo = (RelativeLayout) findViewById(R.id.sousuo);
		discussroomLayout = (LinearLayout) findViewById(R.id.discussroomLayout);
		iv_jinqihuihua.setOnClickListener(this);
		iv_qunliao.setOnClickListener(this);
		sousuo.setOnClickListener(this);

		// 从sharedpreferences里把科室ID，科室名字，doctorId取出来
		sp = getSharedPreferences("login", MODE_PRIVATE);
		doctorId = sp.getString("id", null);
		subjectCode = sp.getString("subjectCode", null);
		subjectName = sp.getString("subjectName", null);
		// Integer.parseInt throws if the stored "online" value is not an integer, and "0" is used
		// when the key is absent.
		sta = Integer.parseInt(sp.getString("online", "0"));

		// 判断是否完善资料
		if (subjectCode == null) {
			// The old dialog is dismissed first because showDialog overwrites the dialog field,
			// which would otherwise lose the reference to a dialog still on screen.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			showDialog();
		} else {
			// 用科室code,获取在线人数
			getDoctorNumPull(doctorNumURL + subjectCode);
		}

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Posted after every doctor page parse, on success and on parser errors alike. For
				// example, a first page of 15 takes the first branch (adapter bound, BOTH). A
				// pull-up that brings 7 more gives 22, which is not a multiple of 15, so pull-up
				// is turned off.
				case 0x123:
					// No doctors at all: an empty adapter is bound so the list clears, and pull-up
					// stays off because there is nothing to page.
					if (data.size() == 0) {
						Toast.makeText(DiscussRoomActivity.this, "无同科医生",
								Toast.LENGTH_SHORT).show();
						listview.setAdapter(new Myadapter(data,
								DiscussRoomActivity.this));
						listview.onRefreshComplete();
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						break;
					}
					// Exactly one full page that has not been shown yet, as after a first load or
					// a refresh that reset ItemSize to 0. The adapter is bound to the current
					// list.
					if (data.size() == 15 && ItemSize != data.size()) {
						adapter = new Myadapter(data, DiscussRoomActivity.this);
						listview.setAdapter(adapter);
						listview.onRefreshComplete();
						listview.setMode(PullToRefreshBase.Mode.BOTH);
						ItemSize = data.size();
					} else {
						// Fewer than 15 rows means the server had no second page, so a fresh
						// adapter is bound and pull-up is disabled.
						if (data.size() < 15) {
							adapter = new Myadapter(data,
									DiscussRoomActivity.this);
							listview.setAdapter(adapter);
							listview.onRefreshComplete();
							listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							adapter.notifyDataSetChanged();
							listview.onRefreshComplete();
							// From here on, data holds at least one full page and the adapter holds
							// this same list, so notifying is enough. A multiple of 15 that has
							// not grown since last time means the last pull-up added nothing, and
							// a size that is not a multiple of 15 means the last page was partial.
							// Either way, loading more is turned off.
							if (data.size() % 15 == 0
									&& ItemSize == data.size()) {
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else if (data.size() % 15 != 0) {
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								listview.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
						// Recorded after notifying, so the next pull-up can compare against it.
						// For example, if data stays at 30, the next pass finds ItemSize equal and
						// stops paging.
						ItemSize = data.size();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The doctor is the one the row shows: the list's adapter skips its header, and a
				// refresh under way may already have emptied data.
				Doctor doctor = (Doctor) parent.getItemAtPosition(position);
				Intent intent = new Intent(DiscussRoomActivity.this,
						QunNews.class);
				intent.putExtra("doctor", doctor);
				startActivity(intent);
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// doInBackground does no work, so the reset and the request run in onPostExecute
				// on the UI thread once the task completes.
				new RefreshDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced in onPostExecute, not here, so it changes on the UI
				// thread just before the request.
				new GetDataTask().execute();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A missing department code means onCreate never queued a request. Running it again after
		// returning, for example from the profile screen, re-reads the preferences and loads the
		// doctors if the code is now present.
		if (subjectCode == null) {
			this.onCreate(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 进入会话界面
		case R.id.iv_jinqihuihua:
			// The same guard as in onCreate: without a department code, the prompt is shown again
			// instead of the conversation screen.
			if (subjectCode == null) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				showDialog();
				break;
			}
			Intent intent = new Intent(this, Circle_Dialogue_Activity.class);
			startActivity(intent);
			break;
		// 进入群聊界面
		case R.id.iv_qunliao:
			// The group-chat entry needs a department code too, and is refused the same way.
			if (subjectCode == null) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				showDialog();
				break;
			}
			Toast.makeText(this, "群聊", Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent(this,DiscussRoom_QunLiaoActivity.class);
			startActivity(intent1);
			break;
		// 进入搜索界面
		case R.id.sousuo:
			// The bar's offset inside its parent. With y = 120 px, the layout slides up 120 px, so
			// the bar ends at the top edge before the search screen opens.
			y = sousuo.getY();
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -y);
			animation.setDuration(200);
			// Keeps the layout at its moved position after the animation; only the reverse slide
			// in onActivityResult brings it back.
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The search screen opens only once the slide has finished. It receives the
					// user id, and the result is read under request code 100.
					Intent intent = new Intent();
					intent.setClass(DiscussRoomActivity.this,
							SelectDoctorRoomActivity.class);
					intent.putExtra("doctorId", doctorId);
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.animation_2,
							R.anim.animation_1);
				}
			});
			discussroomLayout.startAnimation(animation);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, sliding the layout from -y back to 0 so the bar
		// returns after any screen opened for a result.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -y, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		discussroomLayout.startAnimation(animation);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 通过xml方式，获取医生数据
	 * 
	 * @param Url
	 */
	public void getDoctorPull(String Url) {
		// Each call goes through the app's one request queue.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(Url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						// Each field tag sets a value on the Doctor made by the nearest doctorList
						// start tag; outside such a record, doctor is null.
						Doctor doctor = null;
						try {
							int eventCode = 0;
							eventCode = response.getEventType();
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("doctorList"
											.equals(response.getName())) {
										doctor = new Doctor();
									}
									// 医生姓名
									else if ("name".equals(response.getName())) {
										// nextText returns the element's text and leaves the
										// parser on its end tag. The next() call at the loop
										// bottom then moves past that element.
										String name = response.nextText();
										doctor.setName(name);
									}
									// 医生ID
									else if ("id".equals(response.getName())) {
										String id = response.nextText();
										doctor.setId(id);
									}
									// 医生职称
									else if ("dutyName".equals(response
											.getName())) {
										String dutyName = response.nextText();
										doctor.setDutyName(dutyName);
									}
									// 医院名字
									else if ("hospitalName".equals(response
											.getName())) {
										String hospitalName = response.nextText();
										doctor.setHospitalName(hospitalName);
									}
									// 在线状态
									else if ("online".equals(response.getName())) {
										String online = response.nextText();
										doctor.setOnline(online);
									}
									// 科室
									else if ("subjectName".equals(response
											.getName())) {
										String subjectName = response.nextText();
										doctor.setSubjectName(subjectName);
									}
									// 图片
									else if ("image".equals(response.getName())) {
										String image = response.nextText();
										doctor.setImage(image);
									}
									break;
								case XmlPullParser.END_TAG:
									if ("doctorList"
											.equals(response.getName())) {
										// Only a closing doctorList tag commits a record, so each
										// server record adds exactly one row to the shared list.
										data.add(doctor);
										if (adapter != null) {// 列表马上知道新加的行
											adapter.notifyDataSetChanged();
										}
										doctor = null;
									}
									break;
								}
								eventCode = response.next();
							}
							// Handler() in onCreate is bound to the main looper, so the message is
							// handled on the UI thread even though it is sent from this new
							// thread.
							new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 0x123;
									myHandler.sendMessage(message);
								};
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							// Sending 0x123 on a parse error still stops the refresh spinner and
							// rebinds whatever rows were parsed before the error.
							myHandler.sendEmptyMessage(0x123);
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(0x123);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetErrorHint.showNetError(DiscussRoomActivity.this,
								error);
						// On a network error, data and the adapter are left as they were, and only
						// the spinner is stopped.
						listview.onRefreshComplete();
						if (pageNum > 1) {// 上拉失败，下次仍取这一页
							pageNum--;
						}
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 获得当前科室的在线人数
	 * 
	 * @param Url
	 */
	public void getDoctorNumPull(String Url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(Url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							int eventCode = 0;
							eventCode = response.getEventType();
							while (eventCode != XmlPullParser.END_DOCUMENT) {
								switch (eventCode) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									// 在线人数
									if ("amount".equals(response.getName())) {
										String amount = response.nextText();
										System.out.println("amount==" + amount);
										// The count shown is amount minus sta, the doctor's own
										// online flag, so amount "12" while online shows 11. A
										// non-numeric amount throws NumberFormatException, which
										// these catch blocks do not handle.
										tv_title.setText(subjectName
												+ "在线专家："
												+ (Integer.parseInt(amount) - sta)
												+ "人");
										// 根据科室找医生
										getDoctorPull(doctorUrl
												+ "&subjectCode=" + subjectCode
												+ "&pageNum=" + pageNum + "&doctorId=" + doctorId);
									}
									break;
								case XmlPullParser.END_TAG: {
									if ("amount".equals(response.getName())) {
									}
									break;
								}
								}
								eventCode = response.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// When the count request fails, the title is not set and the doctor list
						// is never requested; a pull-down refresh can still load it.
						NetErrorHint.showNetError(DiscussRoomActivity.this,
								error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 下拉刷新接口实现
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A new list rather than clear(), with ItemSize set to 0 so that a full first page
			// fails the ItemSize check and is bound to a new adapter.
			data = new ArrayList<Doctor>();
			pageNum = 1;
			ItemSize = 0;
			getDoctorPull(doctorUrl + "&subjectCode=" + subjectCode
					+ "&pageNum=" + pageNum + "&doctorId=" + doctorId);
			super.onPostExecute(result);
		}
	}

	/**
	 * 上拉加载更多接口实现
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Page 1 becomes 2 before the request. If the request fails, the error listener lowers
			// it again so the same page is asked for next time.
			pageNum++;
			getDoctorPull(doctorUrl + "&subjectCode=" + subjectCode
					+ "&pageNum=" + pageNum + "&doctorId=" + doctorId);
			super.onPostExecute(result);
		}
	}

	/**
	 * 适配器
	 */
	class Myadapter extends BaseAdapter {
		/**
		 * The same list object the activity passed in, not a copy, so rows appended to that list
		 * appear after notifyDataSetChanged.
		 */
		public List<Doctor> data;
		private LayoutInflater mInflater;

		public Myadapter(List<Doctor> data, Context context) {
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
			// The row position serves as the id, so ids are not stable across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when the list has none to reuse. The looked-up views are kept
			// in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.discussroom_listview,
						null);
				holder = new ViewHolder();
				holder.tv_doctorName = (TextView) convertView
						.findViewById(R.id.tv_doctorName);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_hospitalName = (TextView) convertView
						.findViewById(R.id.tv_hospitalName);
				holder.iv_zhuangtai = (ImageView) convertView
						.findViewById(R.id.iv_zhuangtai);
				holder.iv_doctor = (ImageView) convertView
						.findViewById(R.id.iv_doctor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_doctorName.setText(data.get(position).getName());
			holder.tv_type.setText(data.get(position).getSubjectName());
			holder.tv_hospitalName
					.setText(data.get(position).getHospitalName());
			String zhuangtai = data.get(position).getOnline();
			// The image is requested only when the record named a file; the file name is passed
			// with the base URL to GetImage.
			if (data.get(position).getImage() != null) {
				new GetImage(imgurl, data.get(position).getImage(),
						holder.iv_doctor, DiscussRoomActivity.this);
			}
			// A null status and "0" both show the offline icon; any other value shows online.
			if (zhuangtai == null) {
				holder.iv_zhuangtai.setImageResource(R.drawable.lixian_taolun);
			} else if (zhuangtai.equals("0")) {
				holder.iv_zhuangtai.setImageResource(R.drawable.lixian_taolun);
			} else {
				holder.iv_zhuangtai.setImageResource(R.drawable.zaixian_taolun);
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's views between getView calls.
	 */
	class ViewHolder {
		public TextView tv_doctorName;// 医生姓名
		public TextView tv_type;// 类型
		public TextView tv_hospitalName;// 医院名称
		public ImageView iv_zhuangtai;
		public ImageView iv_doctor;
	}

	// 弹窗提示
	public void showDialog() {
		RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.discussroom_dialog, null);

		TextView tishiNews = (TextView) relativeLayout
				.findViewById(R.id.textVersion);
		// Html.fromHtml turns each &nbsp; into a non-breaking space, which indents the first line
		// of the hint.
		tishiNews.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;完善资料方可与更多的医生进行交流"));
		ImageView endImage = (ImageView) relativeLayout
				.findViewById(R.id.endImage);
		endImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every button clears the dialog field after dismissing, which the null checks
				// before showDialog rely on.
				dialog.dismiss();
				dialog = null;
			}

		});

		RelativeLayout lijiqianwangBtn = (RelativeLayout) relativeLayout
				.findViewById(R.id.lijiqianwangBtn);
		lijiqianwangBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
				Intent intent = new Intent(DiscussRoomActivity.this,
						Set_dataActivity.class);
				// Sends "home" under "TAG" to the profile screen. After it finishes, onRestart
				// reloads this screen if the code was missing.
				intent.putExtra("TAG", "home");
				startActivity(intent);
			}
		});

		RelativeLayout saohouzaiquBtn = (RelativeLayout) relativeLayout
				.findViewById(R.id.saohouzaiquBtn);
		saohouzaiquBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = null;
			}
		});

		dialog = new AlertDialog.Builder(this, R.style.dialog).show();
		// The dialog is shown first and its content is then replaced with the custom layout, so
		// none of the builder's default views remain.
		dialog.setContentView(relativeLayout);
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		dialog.getWindow().setAttributes(params);
	}
}
