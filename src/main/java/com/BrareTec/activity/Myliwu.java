/*
 * Shows the gifts a doctor has received as a paged list, loaded as XML from a server 15 records at
 * a time. onCreate reads the doctor id from the "login" preferences and calls inflateLv, which
 * shows a loading dialog, requests page pageNums and sets up the handler and pull listeners.
 * getGiftList builds the query and getXmlData queues it with Volley. The response listener parses
 * records into giftlist and posts message 291 to handler, which binds or refreshes the adapter and
 * chooses the pull mode. Pull-down resets paging and replaces the list; pull-up requests the next
 * page and appends to it.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Gift;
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

/**
 * 我的礼物
 * 
 */
public class Myliwu extends Activity {
	/**
	 * Base endpoint for gift records; getGiftList appends sid, doctorId, pageNum and pageSize as query
	 * parameters.
	 */
	private String url;
	private SharedPreferences sp;
	private String doctorId;
	private ImageView back;
	private PullToRefreshListView myliwu_lv;

	private List<Gift> giftlist;
	private MyAdapter myadapter;
	private ImageDownloader mDownloader;

	/**
	 * Text of the last "count" element parsed; it stays null until a response contains one.
	 */
	private String count;
	private TextView total;
	/**
	 * Last page whose response reached the handler; pull-up computes the next page from it, so
	 * after a failed request the same page is asked for again.
	 */
	private int pageNum = 1;
	/**
	 * Page number of the request being made.
	 */
	private int pageNums = 1;
	/**
	 * List size seen at the last handled response, with -1 meaning none yet; an unchanged size
	 * shows the last page added nothing.
	 */
	private int ItemSize = -1;
	private Handler handler;
	private int iteg = 0;
	/**
	 * 0 makes the next response replace giftlist, 1 makes it append.
	 */
	private int iteg_shuaxin = 0;

	public Myliwu() {
		super();
		this.url = "http://203.0.113.1:8888//EDoctor_service/app/doctor/electronicltemsRecords?";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myliwu);

		total = (TextView) findViewById(R.id.total);
		myliwu_lv = (PullToRefreshListView) findViewById(R.id.myliwu_lv);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		doctorId = sp.getString("id", "");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Myliwu.this.finish();
			}
		});
		inflateLv();
	}

	private void inflateLv() {
		MyConstant.MyLoading(Myliwu.this);
		getGiftList(pageNums);
		// handler is assigned after the request is queued; this works because Volley delivers the
		// response on the main thread, after inflateLv has returned.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 291:
					MyConstant.loadingDismiss(Myliwu.this);
					// Recorded only here, on success, so a failed pull-up does not advance the
					// page.
					pageNum = pageNums;
					// An empty list (no gifts at all) is shown empty, and only pull-down is left.
					if (giftlist.size() != 0) {
						// Exactly 15 items means a first page that is full. With ItemSize at -1 a
						// new adapter is bound and pull-up stays enabled.
						if (giftlist.size() == 15) {
							if (ItemSize != giftlist.size()) {

								myadapter = new MyAdapter(giftlist, Myliwu.this);
								myliwu_lv.setAdapter(myadapter);
								myliwu_lv.onRefreshComplete();
								myliwu_lv.setMode(PullToRefreshBase.Mode.BOTH);
								ItemSize = giftlist.size();

							} else {// 已经加载完返回的数据

								myliwu_lv.onRefreshComplete();
								myliwu_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

							}

						}

						else if (giftlist.size() < 15) {

							myadapter = new MyAdapter(giftlist, Myliwu.this);
							myliwu_lv.setAdapter(myadapter);
							myliwu_lv.onRefreshComplete();
							myliwu_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							ItemSize = giftlist.size();

						} else if (giftlist.size() % 15 == 0) {

							if (ItemSize != giftlist.size()) {
								myadapter.notifyDataSetChanged();
								myliwu_lv.onRefreshComplete();
								myliwu_lv.setMode(PullToRefreshBase.Mode.BOTH);
								ItemSize = giftlist.size();

							} else {// 已经加载完返回的数据

								myliwu_lv.onRefreshComplete();
								myliwu_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

							}
						} // 最后一页
						else if (giftlist.size() % 15 != 0) {

							if (ItemSize != giftlist.size()) {
								myadapter.notifyDataSetChanged();
								myliwu_lv.onRefreshComplete();
								myliwu_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								ItemSize = giftlist.size();

							} else {// 已经加载完返回的数据

								myliwu_lv.onRefreshComplete();
								myliwu_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

							}

						}

					} else {
						myadapter = new MyAdapter(giftlist, Myliwu.this);
						myliwu_lv.setAdapter(myadapter);
						myliwu_lv.onRefreshComplete();
						myliwu_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					break;
				}

				super.handleMessage(msg);
			}

		};
		// Pull-down and pull-up run empty AsyncTasks whose onPostExecute runs on the main thread
		// and starts the request.
		myliwu_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 刷新数据
				new RefreshDataTask().execute();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();

			}

		});

		myliwu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	/**
	 * 获取礼物列表
	 */
	public void getGiftList(int pageNum) {
		Map<String, String> map = new HashMap<String, String>();
		// doctorId is "" when the "login" preferences hold no "id".
		map.put("sid", "123");

		map.put("doctorId", doctorId);
		map.put("pageNum", pageNum + "");
		map.put("pageSize", 15 + "");

		getXmlData(MyConstant.getUrl(url, map));
		System.out.println("医生礼物：" + MyConstant.getUrl(url, map));

	}

	private void getXmlData(String url) {
		RequestQueue mQueue = MyApplication.getRequestQueue(Myliwu.this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						// 上啦 刷新 要保留数据
						if (iteg_shuaxin == 0) {
							// A new list replaces the old one only on a first load or pull-down.
							// On pull-up, parsed gifts are added to the existing list.
							giftlist = new ArrayList<Gift>();
						}
						Gift gift = null;
						int eventType;
						try {
							eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT: {

									break;
								}
								case XmlPullParser.START_TAG: {
									// nextText moves the parser to the element's END_TAG, so the
									// next() at the loop end goes on past it.
									if ("count".equals(response.getName())) {
										count = response.nextText();
									}
									// The total label is rewritten on every start tag, showing 0
									// until a "count" element has been read.
									if (count != null) {
										total.setText("共收到" + count + "份礼物");
									} else {
										total.setText("共收到0份礼物");
									}

									if ("electronicltemsRecordList"
											.equals(response.getName())) {
										// Each record element opens a new Gift; the field tags
										// that follow fill it, and its END_TAG adds it to
										// giftlist.
										gift = new Gift();
									}

									if ("amount".equals(response.getName())) {
										gift.setAmount(response.nextText());
									}
									if ("itemName".equals(response.getName())) {
										gift.setItemName(response.nextText());
									}
									if ("presentationTime".equals(response
											.getName())) {
										gift.setPresentationTime(response
												.nextText());
									}
									if ("username".equals(response.getName())) {
										gift.setUsername(response.nextText());
									}
									if ("wishes".equals(response.getName())) {
										gift.setWishes(response.nextText());
									}
									if ("imageUrl".equals(response.getName())) {
										String image = response.nextText();
										if (image != null) {
											// Image paths arrive relative and are prefixed with
											// the service base.
											gift.setImageUrl("http://203.0.113.1:8888/EDoctor_service/"
													+ image);
										}
									}
									break;
								}
								case XmlPullParser.END_TAG: {
									if ("count".equals(response.getName())) {

									}
									if ("electronicltemsRecordList"
											.equals(response.getName())) {
										giftlist.add(gift);
										gift = null;
									}

									break;
								}
								default:
									break;
								}
								eventType = response.next();
							}

							// The message is sent from a new thread, but handler was created on
							// the main thread, so handleMessage runs there.
							new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 291;

									handler.sendMessage(message);
								}
							}.start();

						} catch (XmlPullParserException e) {
							e.printStackTrace();
							// On a parse failure no message is posted, so the list, pageNum and
							// ItemSize keep their old values.
							myliwu_lv.onRefreshComplete();
							MyConstant.loadingDismiss(Myliwu.this);
						} catch (IOException e) {
							e.printStackTrace();
							myliwu_lv.onRefreshComplete();
							MyConstant.loadingDismiss(Myliwu.this);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Clears the pull indicator and the loading dialog so a new pull is
						// possible after the error.
						if (myliwu_lv != null) {
							myliwu_lv.onRefreshComplete();
						}
						NetErrorHint.showNetError(Myliwu.this, error);
						MyConstant.loadingDismiss(Myliwu.this);
					}
				});
		mQueue.add(xmlRequest);

	}

	class MyAdapter extends BaseAdapter {// 礼物列表适配器
		private LayoutInflater mInflater;
		/**
		 * The same list object the activity fills, so appended gifts appear after
		 * notifyDataSetChanged.
		 */
		private List<Gift> data;

		public MyAdapter(List<Gift> data, Context context) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myliwu_item, null);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.itemName);
				holder.wishes = (TextView) convertView
						.findViewById(R.id.wishes);
				holder.username = (TextView) convertView
						.findViewById(R.id.username);
				holder.presentationTime = (TextView) convertView
						.findViewById(R.id.presentationTime);
				holder.img_lipin = (ImageView) convertView
						.findViewById(R.id.img_lipin);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 使用TextView显示信息
			if (convertView != null) {

				String url = data.get(position).getImageUrl();
				// The row's ImageView is tagged with its URL. The download callback looks the view
				// up by that tag, so a recycled row now tagged with another URL is not given the
				// wrong bitmap.
				holder.img_lipin.setTag(data.get(position).getImageUrl());
				// One ImageDownloader is created lazily and shared by every row.
				if (mDownloader == null) {
					mDownloader = new ImageDownloader();
				}

				// Records without an imageUrl element keep the default gift picture.
				if (url == null) {
					holder.img_lipin
							.setImageResource(R.drawable.moren_liwu_112);

				} else {
					mDownloader.imageDownload(url, holder.img_lipin,
							"/Edoctor_doc", Myliwu.this, new OnImageDownload() {

								@Override
								public void onDownloadSucc(Bitmap bitmap,
										String c_url, ImageView mimageView) {
									ImageView imageView = (ImageView) myliwu_lv
											.findViewWithTag(c_url);
									if (imageView != null) {
										imageView.setImageBitmap(bitmap);
										// Clearing the tag stops a later callback for the same URL
										// from finding this view.
										imageView.setTag("");
									}
								}
							});

				}

				holder.itemName.setText("礼物：" + data.get(position).getItemName());
				if (data.get(position).getWishes() == null) {
					holder.wishes.setText("赠言：无");
				} else {
					holder.wishes.setText("赠言：" + data.get(position).getWishes());
				}

				holder.username.setText(data.get(position).getUsername());
				holder.presentationTime.setText("时间："
						+ data.get(position).getPresentationTime());

			}

			return convertView;
		}
	}

	/**
	 * 第一次加载，下拉刷新
	 */
	private class RefreshDataTask extends

	AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Page 1 again, with ItemSize -1, so the handler takes the first-page branches and
			// binds a new adapter to the replaced list.
			pageNums = 1;
			ItemSize = -1;
			iteg = 1;
			iteg_shuaxin = 0;

			getGiftList(pageNums);

			super.onPostExecute(result);

		}

	}

	/**
	 * 往上滑时 上啦加载
	 */
	private class GetDataTask

	extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The next page is one past the last page handled, e.g. pageNum 2 requests page 3.
			pageNums = pageNum;
			pageNums++;
			iteg = 1;
			iteg_shuaxin = 1;
			getGiftList(pageNums);

			super.onPostExecute(result);
		}

	}

	class ViewHolder {

		public TextView itemName;
		public TextView wishes;
		public TextView username;
		public TextView presentationTime;
		public ImageView img_lipin;

	}

}
