/*
 * Shows a paged discussion list that Volley loads 15 entries at a time from a web service, with
 * pull-down to reload page one and pull-up to add the next page. The response callback parses each
 * XML reply into InteractionData and then sends message 291. On that message myHandler sets or
 * notifies the adapter, closes the refresh indicator and picks the pull mode from the list size.
 * The two refresh tasks, the response and error callbacks and the handler all read and write
 * pageNum, pageNums, ItemSize, iteg and iteg_shuaxin, so the order in which these are set matters.
 * Taps open the discussion room, the posting screen (or login when no user id is stored), or retry
 * a failed first load.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.Interaction;
import com.BrareTec.pull.PullToRefreshBase;
import com.BrareTec.pull.PullToRefreshListView;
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
 * @category 讨论列表
 * 
 */
public class InteractionActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "InteractionActivity";

	/**
	 * pageNum is the last page loaded successfully and pageNums is the page being requested. They
	 * are copied across only in the 291 handler (also sent for a reply that cannot be read), so a
	 * failed request leaves pageNum unchanged.
	 */
	private int pageNum = 1;
	private int pageNums = 1;
	/**
	 * Row count seen at the previous 291 message, or -1 when none is recorded; if a reply leaves
	 * the count equal to it, no rows were added and pull-up is turned off.
	 */
	private int ItemSize = -1;
	private ImageView NewsImage;
	private RelativeLayout bingyouqunR;
	private PullToRefreshListView luntanLv;
	private Myadapter adapter;
	private Handler myHandler;
	private List<Interaction> InteractionData;
	/**
	 * Base request address; getInteractionData appends the query built from its parameter map.
	 */
	private String interactionUrl = "http://203.0.113.10:8888//EDoctor_service/app/user/interaction?";
	private LinearLayout progressBar;
	private ProgressBar pb;
	private TextView hint;
	private SharedPreferences sp;
	private String Id;
	/**
	 * Stays 0 until the first pull gesture sets it to 1, and nothing sets it back; the error
	 * listener uses it to choose between the full-screen retry view and a closed refresh plus an
	 * error hint.
	 */
	private int iteg = 0;
	/**
	 * 0 makes the next reply start a new InteractionData list (first load, pull-down); 1 makes it
	 * append to the current list (pull-up).
	 */
	private int iteg_shuaxin = 0;
	private LinearLayout again;
	private RelativeLayout title;
	/**
	 * Title bar height, filled by the layout listener; it stays 0 until the first layout pass, and
	 * notDataView subtracts it from the screen height.
	 */
	private int titleHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.interaction);

		// 下拉列表
		luntanLv = (PullToRefreshListView) findViewById(R.id.luntanLv);
		bingyouqunR = (RelativeLayout) findViewById(R.id.bingyouqunR);
		NewsImage = (ImageView) findViewById(R.id.NewsImage);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		pb = (ProgressBar) findViewById(R.id.pb);
		hint = (TextView) findViewById(R.id.hint);
		title = (RelativeLayout) findViewById(R.id.title_my);
		ViewTreeObserver vto = title.getViewTreeObserver();
		// The height is only known after layout, so it is read in the first global layout
		// callback; the listener removes itself so later layouts don't run it again.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				title.getHeight();
				title.getWidth();

				titleHeight = title.getHeight();
			}
		});
		again = (LinearLayout) findViewById(R.id.again);
		// Holds the logged-in user's id under the key id; the NewsImage tap reads it to choose
		// between login and posting.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		// 获取数据成功后，填充ListView
		myHandler = new Handler() {
			// The handler is created on the main thread, so handleMessage runs there even when 291
			// is sent from a worker thread.
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 291 is posted after a response has been parsed into InteractionData, or has failed to parse.
				case 291:
					pageNum = pageNums;
					// Empty list: the new adapter reports one row and shows the 暂无讨论 placeholder,
					// and only pull-down stays on.
					if (InteractionData.size() == 0) {// 无数据
						adapter = new Myadapter(InteractionData,
								InteractionActivity.this);
						luntanLv.setAdapter(adapter);
						luntanLv.onRefreshComplete();// 关闭刷新
						luntanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else if (InteractionData.size() == 15) {// 刚好一页
						// Exactly one full page may have more behind it. If ItemSize differs
						// (first load, or -1 after a pull-down) a new adapter is set and both pull
						// directions are turned on; if it is already 15, the last pull-up added
						// nothing, so pull-up is turned off.
						if (ItemSize != InteractionData.size()) {
							adapter = new Myadapter(InteractionData,
									InteractionActivity.this);
							luntanLv.setAdapter(adapter);
							// 结束刷新
							luntanLv.onRefreshComplete();// 关闭刷新
							luntanLv.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉和下拉都可以刷新
							ItemSize = InteractionData.size();
						} else {
							luntanLv.onRefreshComplete();// 关闭刷新
							luntanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else if (InteractionData.size() < 15) {// 一页也不满
						// Fewer than 15 rows means page one was also the last page, so only
						// pull-down stays on.
						adapter = new Myadapter(InteractionData,
								InteractionActivity.this);
						luntanLv.setAdapter(adapter);
						// 结束刷新
						luntanLv.onRefreshComplete();// 关闭刷新
						luntanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						ItemSize = InteractionData.size();

					} else if (InteractionData.size() % 15 == 0) {// 刚好整页
						// Reached only with more than 15 rows, that is after pull-up appended to
						// the list the adapter already holds, so the adapter is notified, not
						// replaced. Example: 15 rows plus a full second page gives 30; ItemSize 15
						// differs, so both directions stay on.
						if (ItemSize != InteractionData.size()) {
							adapter.notifyDataSetChanged();

							luntanLv.onRefreshComplete();
							luntanLv.setMode(PullToRefreshBase.Mode.BOTH);
							ItemSize = InteractionData.size();
						} else {
							luntanLv.onRefreshComplete();
							luntanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} else if (InteractionData.size() % 15 != 0) {// 多出一部分
						if (ItemSize != InteractionData.size()) {// 数据有变化
							adapter.notifyDataSetChanged();
							luntanLv.onRefreshComplete();
							luntanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							ItemSize = InteractionData.size();
						} else {// 数据没变化
							luntanLv.onRefreshComplete();
							luntanLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}

					// Runs after every branch, so any 291 message, including one for an unreadable
					// reply, clears the loading and retry views.
					progressBar.setVisibility(View.GONE);
					again.setVisibility(View.GONE);
					break;
				}
				super.handleMessage(msg);
			};

		};
		// 刷新方法
		luntanLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Reloads from page one; RefreshDataTask resets the paging state first.
				new RefreshDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one loaded; GetDataTask sets the paging state
				// first.
				new GetDataTask().execute();
				
			}
		});

		// 点击事件
		bingyouqunR.setOnClickListener(this);
		NewsImage.setOnClickListener(this);
		again.setOnClickListener(this);

		// 加载数据 讨论列表
		getInteractionData(pageNums);
	}

	/**
	 * 加载xml数据【讨论列表】
	 */
	private void getInteractionData(int pageNum) {
		// Fixed service parameters plus paging; pageSize 15 has to match the 15 that the 291
		// handler uses to judge whether another page may exist.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("appNo", "1");
		map.put("operCode", "0");
		map.put("pageSize", "15");
		map.put("pageNum", pageNum + "");
		getInteractionXmlPull(MyConstant.getUrl(interactionUrl, map));

		System.out.println(MyConstant.getUrl(interactionUrl, map));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries the same page, because pageNums still holds the page whose request failed.
		case R.id.again:
			progressBar.setVisibility(View.VISIBLE);
			again.setVisibility(View.GONE);
			getInteractionData(pageNums);
			break;
		case R.id.bingyouqunR:// 讨论室：在线医生
			startActivity(new Intent(InteractionActivity.this, DiscussRoomActivity.class));
			break;
		case R.id.NewsImage:// 病友圈消息
			// A null id means no user is logged in.
			Id = sp.getString("id", null);
			if (Id == null) {
				Toast.makeText(InteractionActivity.this, "您处于未登录状态，2秒后自动掉转到登录页面",
						2000).show();
				Handler handle = new Handler();
				// Waits 2000 ms so the toast can be read, then opens Login and passes it the
				// intoTag extra.
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(InteractionActivity.this,
								Login.class);
						intent.putExtra("intoTag", "ChangyongyuActivity");
						startActivity(intent);

					}
				}, 2000);

			} else {
				Intent intentFatie = new Intent(InteractionActivity.this,
						Interaction_fatie_Activity.class);
				startActivity(intentFatie);

			}
			break;
		}
	}

	// =============================
	// xml数据解析【讨论列表】
	// =============================

	public void getInteractionXmlPull(String Url) {
		// 请求队列，可以创建多个，一般创建一个即可
		RequestQueue mQueue = MyApplication.getRequestQueue(InteractionActivity.this);
		// 创建自定义的request
		XmlGetRequest xmlRequest = new XmlGetRequest(Url,
				new Response.Listener<XmlPullParser>() {
					public void onResponse(XmlPullParser response) {
						// A pull-up keeps the current list so the new page is appended; any other
						// load replaces it.
						if (iteg_shuaxin == 0) {
							InteractionData = new ArrayList<Interaction>();
						}

						try {
							Interaction interaction = null;
							int eventType = response.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:

									break;
								case XmlPullParser.START_TAG:
									// Each interactionList element is one entry: its start tag
									// creates the object, child tags fill fields through nextText,
									// and its end tag adds it to the list. Tags with other names
									// are skipped.
									if ("interactionList".equals(response
											.getName())) {
										interaction = new Interaction();
									} else if ("id".equals(response.getName())) {
										String id = response.nextText();
										interaction.setId(id);

									} else if ("titleName".equals(response
											.getName())) {
										String titleName = response.nextText();
										interaction.setTitleName(titleName);
									} else if ("author"
											.equals(response.getName())) {
										String author = response.nextText();
										interaction.setAuthor(author);
									} else if ("userId".equals(response
											.getName())) {
										String userId = response.nextText();
										interaction.setUserId(userId);
									} else if ("issueTime"
											.equals(response.getName())) {
										String issueTime = response.nextText();
										interaction.setIssueTime(issueTime);
									} else if ("commCount".equals(response
											.getName())) {
										String commCount = response.nextText();
										interaction.setCommCount(commCount);
									}
									break;

								case XmlPullParser.END_TAG:
									if ("interactionList".equals(response
											.getName())) {
										// Each entry is added as soon as its element ends, and an
										// existing adapter is told about it at once.
										InteractionData.add(interaction);
										if (adapter != null) {// 列表马上知道新加的行
											adapter.notifyDataSetChanged();
										}
										interaction = null;
									}
									break;
								}
								eventType = response.next();
							}
							// 291 is sent from a new thread; because of where the handler was
							// created, the UI work in handleMessage still runs on the main thread.
							new Thread() {
								public void run() {
									Message message = new Message();
									message.what = 291;// 标识符
									myHandler.sendMessage(message);
								};
							}.start();
						} catch (XmlPullParserException e) {
							// Entries parsed before the failure stay in the list, and 291 is still
							// sent so the refresh indicator closes.
							e.printStackTrace();
							myHandler.sendEmptyMessage(291);
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(291);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the first load, before any pull (iteg 0), uses the retry view;
						// later requests close the refresh indicator and show a network hint
						// instead.
						if (iteg == 0) {
							showRetryView(error);
						} else {
							luntanLv.onRefreshComplete();// 关闭刷新
							NetErrorHint.showNetError(InteractionActivity.this,
									error);
						}

					}
				});
		// Only adds the request to the queue; the listeners above run later, when the reply or the
		// error arrives.
		mQueue.add(xmlRequest);
	}

	/**
	 * 网络请求错误提示
	 * 
	 * @param error
	 */
	private void showRetryView(VolleyError error) {
		// Each branch, whether the error is a timeout, null or any other kind, shows the retry
		// view and hides the progress bar.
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

	// 上拉加载下一页
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * The background step does nothing; onPostExecute runs on the UI thread and sets the
		 * paging state before the request starts.
		 */
		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// The next page is counted from the last page loaded, not the last one requested, so
			// after a failed page 3 (pageNum still 2) the next pull asks for page 3 again.
			pageNums = pageNum;
			pageNums += 1;
			iteg = 1;
			iteg_shuaxin = 1;
			// 加载数据 讨论列表
			getInteractionData(pageNums);
			super.onPostExecute(result);
		}

	}

	// 下拉重新加载第一页
	private class RefreshDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Setting ItemSize to -1 makes the 291 handler build a new adapter even when page one
			// has the same size as before, for example 15 rows again.
			pageNums = 1;
			ItemSize = -1;
			iteg = 1;
			// 0 makes the reply replace the list instead of appending to it.
			iteg_shuaxin = 0;
			// 加载数据 讨论列表
			getInteractionData(pageNums);
			super.onPostExecute(result);
		}

	}

	// =============================
	// 数据适配器
	// =============================
	class Myadapter extends BaseAdapter {
		private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
		/**
		 * The list shown; the 291 handler builds a new adapter around InteractionData when a list
		 * is first loaded or replaced, and reuses this one when a page is appended.
		 */
		public List<Interaction> data;

		public Myadapter(List<Interaction> list, Context context) {
			mInflater = LayoutInflater.from(context);
			this.data = list;
		}

		@Override
		public int getCount() {
			// Reports one row for an empty list so that getView can show the placeholder in it.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The only row of an empty list is the placeholder, not an entry.
			if (data.size() == 0 && position == 0) {
				return notDataView("暂无讨论");
			} else {
				ViewHolder holder = null;
				// A row view is inflated once, and its child views are kept in a ViewHolder tag
				// for reuse when the list recycles the view.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.interaction_luntan_lv, null);
					holder = new ViewHolder();
					holder.luntanTv = (TextView) convertView
							.findViewById(R.id.luntanTitle);
					holder.username = (TextView) convertView
							.findViewById(R.id.username);
					holder.luntanTimer = (TextView) convertView
							.findViewById(R.id.luntanTimer);
					holder.huifushuTv = (TextView) convertView
							.findViewById(R.id.huifushuTv);
					holder.luntanItem = (RelativeLayout) convertView
							.findViewById(R.id.luntanItem);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Titles longer than 14 characters are cut to their first 14 plus an ellipsis; a
				// 20-character title shows its first 14.
				holder.luntanTv
						.setText(data.get(position).getTitleName().length() > 14 ? data
								.get(position).getTitleName().substring(0, 14)
								+ "…"
								: data.get(position).getTitleName());
				holder.username.setText(data.get(position).getAuthor());
				// Keeps characters 5 to 15 of issueTime, so the string needs at least 16
				// characters; for a value shaped yyyy-MM-dd HH:mm:ss that gives MM-dd HH:mm.
				holder.luntanTimer.setText(data.get(position).getIssueTime()
						.toString().substring(5, 16));
				holder.huifushuTv.setText(data.get(position).getCommCount()
						.toString());
				// Tapping a row opens the detail screen and passes the entry's id and userId.
				holder.luntanItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InteractionActivity.this,
								Interaction_Info_Activity.class);
						intent.putExtra("id", data.get(position).getId());
						intent.putExtra("userId", data.get(position)
								.getUserId());
						startActivity(intent);
					}
				});

				return convertView;
			}

		}

		/**
		 * @category 无数据显示界面
		 * @return
		 */
		public View notDataView(String tishi) {
			// 获取到手机的高宽
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int heightPixels = metric.heightPixels;// 原始高度
			System.out.println("屏幕高度：==================" + heightPixels);
			System.out.println("title.height==" + titleHeight);
			// The placeholder fills the space below the title: screen height minus title height
			// and status bar height, and also minus MyConstant.frameLayoutHeight when that is
			// nonzero. Example: 1920 − 144 − 75 − 150 = 1551 pixels.
			AbsListView.LayoutParams lp;
			if (MyConstant.frameLayoutHeight != 0) {
				System.out
						.println("MyConstant.frameLayoutHeight!=0");
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, heightPixels
						- titleHeight - MyConstant.getStatusHeight(InteractionActivity.this)
						- MyConstant.frameLayoutHeight);
			} else {
				System.out
						.println("MyConstant.frameLayoutHeight============0");
				lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, heightPixels
						- titleHeight - MyConstant.getStatusHeight(InteractionActivity.this));

			}
			View view = mInflater.inflate(R.layout.notview, null);
			view.setLayoutParams(lp);
			TextView tishiTV = (TextView) view
					.findViewById(R.id.tishiTextView);
			tishiTV.setText(tishi);
			return view;
		}
	}

	/**
	 * Keeps a row's child views so that getView doesn't look them up again for a recycled row.
	 */
	class ViewHolder {
		public TextView luntanTv, username, luntanTimer, huifushuTv;
		public RelativeLayout luntanItem;
	}

}
