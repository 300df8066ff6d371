/*
 * Shows a pull-to-refresh list of doctors in the logged-in user's subject and lets the user tick
 * one or more of them. onCreate reads the subject and user id from the "login" preferences and
 * requests page 1. getDoctorPull turns each returned doctorList element into a Doctor, appends it
 * to data, and then posts message 291. myHandler handles that message by setting or refreshing the
 * adapter and deciding whether to say that everything is loaded. Pulling up fetches the next page,
 * and pulling down clears the list and every selection. Selection lives in three places that must
 * change together: qunliaoData, seldocMap and num.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Doctor;
import com.BrareTec.pull.PullToRefreshBase;
import com.BrareTec.pull.PullToRefreshBase.OnRefreshListener2;
import com.BrareTec.pull.PullToRefreshListView;
import com.BrareTec.xmlService.GetImage;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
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

public class DiscussRoom_QunLiaoActivity extends Activity implements
		OnClickListener {
	private TextView tv_quxiao, tv_title;
	private TextView tv_queding;
	/**
	 * All doctors loaded so far, in page order; the handler, the parser and Myadapter all read
	 * this list, and pull-down replaces it with a new one.
	 */
	private List<Doctor> data = new ArrayList<Doctor>();
	/**
	 * Selected doctors keyed by id; the confirm button builds its message from these values.
	 */
	private Map<String, Doctor> qunliaoData = new HashMap<String, Doctor>();
	/**
	 * Per-id tick state used to draw each row's check icon; an id missing from the map counts as
	 * unticked.
	 */
	private Map<String, Boolean> seldocMap = new HashMap<String, Boolean>();
	private PullToRefreshListView listview;
	private Myadapter adapter;
	/**
	 * The page size of 15 here is the number the handler compares data.size() against; the caller
	 * appends subject, page and user id.
	 */
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/expert/searchDoctors?sid=123&pageSize=15";
	private Handler myHandler;
	private String subjectCode;
	private String doctorId;
	private SharedPreferences sp;
	private String subjectName;
	private String imgurl = "http://203.0.113.10:8888//EDoctor_service/Common/showImage?file=";

	/**
	 * Size of data when the last message 291 was handled, so the handler can tell whether a
	 * response added rows.
	 */
	private int ItemSize = 0;
	/**
	 * One-based page number; pull-up raises it before requesting and a failed request lowers it
	 * again.
	 */
	private int pageNum = 1;
	/**
	 * Number of ticked doctors, mirrored in the confirm button's text.
	 */
	private int num = 0;
	/**
	 * Scratch text for the confirm toast, emptied after each use.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discussroom_qunliao);
		// A missing preference gives null, which string concatenation turns into "null" in the
		// title and the request URL.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		subjectCode = sp.getString("subjectCode", null);
		subjectName = sp.getString("subjectName", null);
		doctorId = sp.getString("id", null);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		tv_queding = (TextView) findViewById(R.id.tv_queding);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择一个或者多个" + subjectName + "专家发起讨论");
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(this);
		tv_queding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button reads exactly "确定" only while nothing is ticked, so the toast appears
				// only with a selection; with two ticked it lists both names, each followed by
				// "、", and then the count 2.
				if (!tv_queding.getText().toString().equals("确定")) {
					for (String key : qunliaoData.keySet()) {
						System.out.println("key= " + key + " and value= "
								+ qunliaoData.get(key).getName());
						name += qunliaoData.get(key).getName() + "、";
					}
					Toast.makeText(DiscussRoom_QunLiaoActivity.this,
							"您选择了：" + name + num + "名医生进行沟通",
							Toast.LENGTH_SHORT).show();
					// Cleared so the next click does not repeat earlier names.
					name = "";
				}
			}
		});
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent after every parse attempt, successful or not, so the refresh indicator is
				// always stopped.
				case 291:

					// An empty adapter replaces whatever rows were shown before.
					if (data.size() == 0) {
						Toast.makeText(DiscussRoom_QunLiaoActivity.this,
								"无对应科室医生", Toast.LENGTH_SHORT).show();
						listview.setAdapter(new Myadapter(data,
								DiscussRoom_QunLiaoActivity.this));
						listview.onRefreshComplete();
						break;
					} else if (data.size() == 15 && ItemSize != data.size()) {
						adapter = new Myadapter(data,
								DiscussRoom_QunLiaoActivity.this);
						listview.setAdapter(adapter);
						listview.onRefreshComplete();

						ItemSize = data.size();
					} else if (data.size() < 15) {
						adapter = new Myadapter(data,
								DiscussRoom_QunLiaoActivity.this);
						listview.setAdapter(adapter);
						listview.onRefreshComplete();
						Toast.makeText(DiscussRoom_QunLiaoActivity.this,
								"已加载全部医生", Toast.LENGTH_SHORT).show();
					} else {
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();

						if (data.size() % 15 == 0 && ItemSize == data.size()) {
							Toast.makeText(DiscussRoom_QunLiaoActivity.this,
									"已加载全部医生", Toast.LENGTH_SHORT).show();
						} else if (data.size() % 15 != 0) {
							Toast.makeText(DiscussRoom_QunLiaoActivity.this,
									"已加载全部医生", Toast.LENGTH_SHORT).show();
						}
					}
					listview.setMode(com.BrareTec.pull.PullToRefreshBase.Mode.PULL_FROM_END);
					// Remembered for the next comparison, in every branch except the empty case.
					ItemSize = data.size();
					break;
				}
				super.handleMessage(msg);
			}

		};
		// Loads the first page as soon as the screen opens.
		getDoctorPull(url + "&subjectCode=" + subjectCode + "&pageNum="
				+ pageNum + "&doctorId=" + doctorId);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉
				DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The task does no background work; its onPostExecute runs on the UI thread, where
				// it resets state and requests again.
				new RefreshDataTask().execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉
				new GetDataTask().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_jinqihuihua:
			intent = new Intent(this, Circle_Dialogue_Activity.class);
			startActivity(intent);

			break;
		// Cancel closes the screen and drops any selection.
		case R.id.tv_quxiao:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends one XML GET through the shared Volley queue, parses the response into doctors, then
	 * signals myHandler. On a network error it shows a hint and stops the refresh indicator, and a
	 * pull-up page that failed is stepped back.
	 */
	public void getDoctorPull(String url) {
		// Get the app's one RequestQueue.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						Doctor doctor = null;
						try {
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								String nodeName = null;
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									nodeName = response.getName();
									// Each doctorList start tag begins a new Doctor, and the child
									// tags after it fill that Doctor through nextText.
									if ("doctorList".equals(nodeName)) {
										doctor = new Doctor();
									} else if ("name".equals(nodeName)) {
										String name = response.nextText();
										doctor.setName(name);
									} else if ("id".equals(nodeName)) {
										String id = response.nextText();
										doctor.setId(id);
									} else if ("dutyName".equals(nodeName)) {
										String dutyName = response.nextText();
										doctor.setDutyName(dutyName);
									} else if ("hospitalName".equals(nodeName)) {
										String hospitalName = response
												.nextText();
										doctor.setHospitalName(hospitalName);
									} else if ("online".equals(nodeName)) {
										String online = response.nextText();
										doctor.setOnline(online);
									} else if ("subjectName".equals(nodeName)) {
										String subjectName = response
												.nextText();
										doctor.setSubjectName(subjectName);
									} else if ("image".equals(nodeName)) {
										String image = response.nextText();
										doctor.setImage(image);
									}
									break;
								case XmlPullParser.END_TAG:
									nodeName = response.getName();
									if ("doctorList".equals(nodeName)) {
										// When a doctor is re-fetched, its tick state is taken
										// from qunliaoData so that a doctor chosen earlier stays
										// ticked; a repeated id overwrites the earlier flag.
										seldocMap.put(doctor.getId(), qunliaoData.containsKey(doctor.getId()));
										data.add(doctor);
										if (adapter != null) {// 列表马上知道新加的行
											adapter.notifyDataSetChanged();
										}
										doctor = null;
									}
									break;
								default:
									break;
								}
								eventType = response.next();
							}
							// The Handler was made on the main thread in onCreate, so
							// handleMessage runs there even though the message is sent from this
							// thread.
							new Thread() {
								public void run() {
									Message msg = new Message();

									msg.what = 291;
									myHandler.sendMessage(msg);

								}
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							// If parsing fails partway, the doctors read so far stay in data and
							// are still shown.
							myHandler.sendEmptyMessage(291);
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(291);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetErrorHint.showNetError(
								DiscussRoom_QunLiaoActivity.this, error);
						listview.onRefreshComplete();
						if (pageNum > 1) {// 上拉失败，下次仍取这一页
							pageNum = pageNum - 1;
						}
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Wraps the list it is given without copying it, and draws tick state from the activity's
	 * seldocMap rather than from its own state.
	 */
	class Myadapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Each row view is inflated once and its children are cached in a ViewHolder tag; a
			// reused row must have every field set again, which is why both icon branches below
			// set an image.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.discussroom_qunliao_listview, null);

				holder = new ViewHolder();
				holder.qunliaoLayout = (RelativeLayout) convertView
						.findViewById(R.id.qunliaoLayout);
				holder.tvDoctorName = (TextView) convertView
						.findViewById(R.id.tv_doctorName);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tvHospitalName = (TextView) convertView
						.findViewById(R.id.tv_hospitalName);
				holder.ivZhuangtai = (ImageView) convertView
						.findViewById(R.id.iv_zhuangtai);
				holder.ivDoctor = (ImageView) convertView
						.findViewById(R.id.iv_doctor);
				holder.cbSelectDc = (ImageView) convertView
						.findViewById(R.id.cbSelectDc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvDoctorName.setText(data.get(position).getName());
			holder.tvType.setText(data.get(position).getSubjectName());
			holder.tvHospitalName.setText(data.get(position).getHospitalName());
			if (data.get(position).getImage() != null) {
				new GetImage(imgurl, data.get(position).getImage(),
						holder.ivDoctor, DiscussRoom_QunLiaoActivity.this);
			}
			// Boolean.TRUE.equals treats an id with no entry as unticked instead of failing on
			// unboxing.
			if (Boolean.TRUE.equals(seldocMap.get(data.get(position).getId()))) {
				holder.cbSelectDc.setImageResource(R.drawable.xuanze_pressed);
			} else {
				holder.cbSelectDc.setImageResource(R.drawable.xuanze);
			}
			final ViewHolder holder1 = holder;
			holder.qunliaoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unticking: for example, with num at 1 the count drops to 0 and the button
					// goes back to a dimmed plain "确定", which also turns off the confirm toast.
					if (Boolean.TRUE.equals(seldocMap.get(data.get(position).getId()))) {
						System.out.println("移除————————————");
						qunliaoData.remove(data.get(position).getId());
						num = num - 1;
						if (num == 0) {
							tv_queding.setText("确定");
							tv_queding.setTextColor(0x55ffffff);
						} else {
							tv_queding.setText("确定(" + num + ")");
							tv_queding.setTextColor(0xffffffff);
						}

						holder1.cbSelectDc
								.setImageResource(R.drawable.xuanze);
						seldocMap.put(data.get(position).getId(), false);
					} else {
						System.out.println("添加————————");
						num = num + 1;
						tv_queding.setText("确定(" + num + ")");
						tv_queding.setTextColor(0xffffffff);
						qunliaoData.put(data.get(position).getId(),
								data.get(position));
						holder1.cbSelectDc
						.setImageResource(R.drawable.xuanze_pressed);
						seldocMap.put(data.get(position).getId(), true);
					}
					// Redraws the rows so that every visible icon matches seldocMap.
					adapter.notifyDataSetChanged();
				}
			});
			// A missing value or "0" shows the offline icon, and any other value shows the online
			// icon.
			String zhuangtai = data.get(position).getOnline();
			if (zhuangtai == null) {
				holder.ivZhuangtai.setImageResource(R.drawable.lixian_taolun);
			} else if (zhuangtai.equals("0")) {
				holder.ivZhuangtai.setImageResource(R.drawable.lixian_taolun);
			} else {
				holder.ivZhuangtai.setImageResource(R.drawable.zaixian_taolun);
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's child views so they are looked up only when the row is first inflated.
	 */
	class ViewHolder {
		public TextView tvDoctorName;
		public TextView tvHospitalName;
		public TextView tvType;
		public ImageView ivDoctor;
		public ImageView ivZhuangtai;
		public RelativeLayout qunliaoLayout;
		public ImageView cbSelectDc;
	}

	// 上拉
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The next page number is set before the request; if the request fails, the error
			// listener steps it back.
			pageNum = pageNum + 1;
			getDoctorPull(url + "&subjectCode=" + subjectCode + "&pageNum="
					+ pageNum + "&doctorId=" + doctorId);
			super.onPostExecute(result);
		}
	}

	// 下拉
	private class RefreshDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// New containers are used rather than clearing the old ones; with ItemSize back at 0,
			// the handler will set a fresh adapter when the first page arrives.
			data = new ArrayList<Doctor>();
			pageNum = 1;
			ItemSize = 0;
			name = "";
			tv_queding.setText("确定");
			tv_queding.setTextColor(0x55ffffff);
			qunliaoData = new HashMap<String, Doctor>();
			seldocMap = new HashMap<String, Boolean>();
			num = 0;
			getDoctorPull(url + "&subjectCode=" + subjectCode + "&pageNum="
					+ pageNum + "&doctorId=" + doctorId);
			super.onPostExecute(result);
		}
	}
}
