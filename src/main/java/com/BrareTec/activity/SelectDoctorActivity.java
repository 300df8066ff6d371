/*
 * Shows a pull-to-refresh list of doctors matching the name, subject code and doctor id passed in
 * the intent. The list is fetched one page of 15 at a time as XML. Each request goes through
 * getDoctorPull, whose parser appends every doctorList element to the shared data list and then
 * posts message 0x123. The handler reacts to that message by rebinding or refreshing the adapter
 * and choosing which pull directions stay enabled. Pull-down resets pageNum, ItemSize and data
 * before fetching page 1, while pull-up advances pageNum and appends the next page. Tapping a row
 * opens QunNews with that row's Doctor.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Doctor;
import com.BrareTec.pull.PullToRefreshBase;
import com.BrareTec.pull.PullToRefreshBase.Mode;
import com.BrareTec.pull.PullToRefreshBase.OnRefreshListener2;
import com.BrareTec.pull.PullToRefreshListView;
import com.BrareTec.xmlService.GetImage;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SelectDoctorActivity extends Activity {
	private ImageView back;
	// 返回
	private PullToRefreshListView listview;
	// listview
	private String selectDoctorUrl = "http://203.0.113.10:8888//EDoctor_service/app/expert/searchDoctors?sid=123&pageSize=15";
	// 医生地址
	private String imgurl = "http://203.0.113.10:8888//EDoctor_service/Common/showImage?file=";
	// 图片地址
	private List<Doctor> data = new ArrayList<Doctor>();
	// 数据
	private String name, subjectCode, doctorId;
	/**
	 * Created in onCreate on the UI thread, so its messages are handled there even when they are
	 * sent from the worker thread in getDoctorPull.
	 */
	private Handler myHandler;
	// 自定义handler
	private int ItemSize = 0;
	/**
	 * Stays null until the first non-empty response is handled, which is why the parser checks it
	 * before notifying.
	 */
	private Myadapter adapter;
	/**
	 * Page sent with the next request; pull-up increments it before fetching, pull-down resets it
	 * to 1.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectdoctor);
		// The name must not be null, because URLEncoder.encode below throws on null.
		name = getIntent().getStringExtra("name");
		subjectCode = getIntent().getStringExtra("subjectCode");
		doctorId = getIntent().getStringExtra("doctorId");
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setMode(Mode.BOTH);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after each parse and decides the adapter binding and pull mode from data.size() and
		// ItemSize, which is the size at the previous update.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0x123:
					System.out.println(data);
					// An empty result binds an empty adapter and allows only pull-down, because
					// there is no page to append.
					if (data.size() == 0) {
						Toast.makeText(SelectDoctorActivity.this, "无医生记录",
								Toast.LENGTH_SHORT).show();
						listview.setAdapter(new Myadapter(data,
								SelectDoctorActivity.this));
						listview.onRefreshComplete();

						listview.setMode(Mode.PULL_FROM_START);

					} else {
						// This branch covers a first full page. For example, 15 rows with ItemSize
						// 0 gets a new adapter, and pull-up stays enabled because a further page
						// may exist.
						if (data.size() == 15 && ItemSize != data.size()) {
							adapter = new Myadapter(data,
									SelectDoctorActivity.this);
							listview.setAdapter(adapter);
							listview.onRefreshComplete();

							listview.setMode(Mode.BOTH);
							ItemSize = data.size();
						} else if (data.size() < 15) {
							adapter = new Myadapter(data,
									SelectDoctorActivity.this);
							listview.setAdapter(adapter);
							listview.onRefreshComplete();
							listview.setMode(Mode.PULL_FROM_START);

						} else {
							// This branch covers more than 15 rows, where later pages were
							// appended to the list the adapter already holds, so notifying is
							// enough.
							adapter.notifyDataSetChanged();

							listview.onRefreshComplete();

							// A size that is a multiple of 15 but unchanged means the last pull-up
							// added nothing; for example, 15 rows and ItemSize 15 disables
							// pull-up. 22 rows also disables it, while 30 rows with ItemSize 15
							// keeps it.
							if (data.size() % 15 == 0
									&& ItemSize == data.size()) {

								listview.setMode(Mode.PULL_FROM_START);
							} else if (data.size() % 15 != 0) {

								listview.setMode(Mode.PULL_FROM_START);

							} else {

								listview.setMode(Mode.BOTH);
							}
						}
						// Recorded so the next message can tell whether a pull-up added rows.
						ItemSize = data.size();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		try {
			// The initial load always asks for page 1.
			getDoctorPull(selectDoctorUrl + "&subjectCode=" + subjectCode
					+ "&pageNum=" + pageNum + "&name="
					+ URLEncoder.encode(name, "UTF-8") + "&doctorId="
					+ doctorId);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Doctor doc = (Doctor) parent.getItemAtPosition(position);// 行上显示的医生，刷新中data可能已清空
				Intent it = new Intent(SelectDoctorActivity.this,
						QunNews.class);
				it.putExtra("doctor", doc);
				startActivity(it);
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Neither task does background work; their onPostExecute runs on the UI thread and
				// starts the Volley request.
				new RefreshDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// GetDataTask increments pageNum before requesting, so this appends the next page
				// to data.
				new GetDataTask().execute();

			}
		});
	}

	/**
	 * Parses the XML response with a pull parser. Tags inside a doctorList element fill one
	 * Doctor, which is appended to data at the closing tag. Any outcome, including a parse
	 * failure, ends with message 0x123, so the handler always completes the refresh.
	 */
	public void getDoctorPull(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						// Holds the Doctor being filled between a doctorList start tag and its end
						// tag.
						Doctor doc = null;

						int eventType = 0;
						try {
							eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("doctorList".equals(response.getName())) {
										doc = new Doctor();
									} else if ("name"
											.equals(response.getName())) {
										// nextText moves the parser to the element's end tag, so
										// the following next() continues after this element.
										String name = response.nextText();
										doc.setName(name);
									} else if ("id".equals(response.getName())) {
										String id = response.nextText();
										doc.setId(id);

									} else if ("dutyName".equals(response
											.getName())) {
										String dutyName = response.nextText();
										doc.setDutyName(dutyName);

									} else if ("hospitalName".equals(response
											.getName())) {
										String hospitalName = response.nextText();
										doc.setHospitalName(hospitalName);

									} else if ("online".equals(response
											.getName())) {
										String online = response.nextText();
										doc.setOnline(online);

									} else if ("subjectName".equals(response
											.getName())) {
										String subjectName = response.nextText();
										doc.setSubjectName(subjectName);

									} else if ("image".equals(response
											.getName())) {
										String image = response.nextText();
										doc.setImage(image);
									}
									break;
								case XmlPullParser.END_TAG:
									if ("doctorList".equals(response.getName())) {
										data.add(doc);
										if (adapter != null) {// 列表马上知道新加的行
											adapter.notifyDataSetChanged();
										}
										doc = null;
									}
									break;
								}
								eventType = response.next();
							}
							// The message is sent only after the whole document is read, so the
							// handler sees the complete page.
							new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = 0x123;
									myHandler.sendMessage(msg);
								}
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							// Even after a parse error, the rows added so far are shown and the
							// refresh spinner is stopped.
							myHandler.sendEmptyMessage(0x123);
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(0x123);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetErrorHint.showNetError(SelectDoctorActivity.this,
								error);
						listview.onRefreshComplete();
						if (pageNum > 1) {// 上拉失败，下次仍取这一页
							pageNum--;
						}
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * Binds rows to the list it is given. That list is whatever data was at construction time, so
	 * after a pull-down replaces data, a new adapter must be set.
	 */
	class Myadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public List<Doctor> data;

		public Myadapter(List<Doctor> listData, Context context) {
			mInflater = LayoutInflater.from(context);
			this.data = listData;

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
			// Row ids are plain positions, not doctor ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their views are cached in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.discussroom_listview,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_doctorName = (TextView) convertView
						.findViewById(R.id.tv_doctorName);
				viewHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.tv_hospitalName = (TextView) convertView
						.findViewById(R.id.tv_hospitalName);
				viewHolder.iv_zhuangtai = (ImageView) convertView
						.findViewById(R.id.iv_zhuangtai);
				viewHolder.iv_doctor = (ImageView) convertView
						.findViewById(R.id.iv_doctor);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_doctorName.setText(data.get(position).getName());
			viewHolder.tv_type.setText(data.get(position).getSubjectName());
			viewHolder.tv_hospitalName
					.setText(data.get(position).getHospitalName());
			String zhuangtai = data.get(position).getOnline();
			// The photo is loaded only when the record has an image name, which is appended to
			// imgurl.
			if (data.get(position).getImage() != null) {
				new GetImage(imgurl, data.get(position).getImage(),
						viewHolder.iv_doctor, SelectDoctorActivity.this);
			}
			// A null or "0" online value shows the offline icon, and any other value shows the
			// online icon.
			if (zhuangtai == null) {
				viewHolder.iv_zhuangtai.setImageResource(R.drawable.lixian_taolun);
			} else {
				if (zhuangtai.equals("0")) {
					viewHolder.iv_zhuangtai
							.setImageResource(R.drawable.lixian_taolun);
				} else {
					viewHolder.iv_zhuangtai
							.setImageResource(R.drawable.zaixian_taolun);
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		public TextView tv_doctorName, tv_type, tv_hospitalName;
		public ImageView iv_zhuangtai, iv_doctor;
	}

	/**
	 * Handles pull-up, moving to the next page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// If the request fails, the error listener decrements this again.
			pageNum++;
			try {
				getDoctorPull(selectDoctorUrl + "&subjectCode=" + subjectCode
						+ "&pageNum=" + pageNum + "&name="
						+ URLEncoder.encode(name, "UTF-8") + "&doctorId="
						+ doctorId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	private class RefreshDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Resetting ItemSize to 0 makes a full first page take the new-adapter branch in the
			// handler.
			pageNum = 1;
			ItemSize = 0;
			// The old list stays with the current adapter until the handler binds a new one.
			data = new ArrayList<Doctor>();
			try {
				getDoctorPull(selectDoctorUrl + "&subjectCode=" + subjectCode
						+ "&pageNum=" + pageNum + "&name="
						+ URLEncoder.encode(name, "UTF-8") + "&doctorId="
						+ doctorId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
