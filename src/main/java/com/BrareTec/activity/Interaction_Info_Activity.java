/*
 * Shows one forum post with its paged comments, lets a signed doctor add a comment or a reply, and
 * opens a doctor profile dialog when an avatar is tapped. Loading runs as a chain of myHandler
 * message codes. The post request fills InteractionData and renders the post HTML with network
 * images on a worker thread. Code 1313 then requests a comment page, whose parse fills data, and
 * code 291 rebuilds the list. Avatar taps chain getDoctor, code 1328, getRank and code 293 to
 * reach the dialog, while paging state lives in pageNum, pageNums, ItemSize, iteg and
 * iteg_shuaxin.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.constant.ShowIamge;
import com.BrareTec.entity.Doctor;
import com.BrareTec.entity.Interaction;
import com.BrareTec.entity.InteractionDetail;
import com.BrareTec.pull.PullToRefreshView;
import com.BrareTec.pull.PullToRefreshView.OnFooterRefreshListener;
import com.BrareTec.pull.PullToRefreshView.OnHeaderRefreshListener;
import com.BrareTec.view.CollapsibleTextView;
import com.BrareTec.view.TieziListView;
import com.BrareTec.xmlService.XmlGetRequest;
import com.BrareTec.xmlService.XmlPostRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own click and pull-to-refresh listener: the back, retry and send views all go
 * through onClick, and header and footer pulls go through onHeaderRefresh and onFooterRefresh.
 */
public class Interaction_Info_Activity extends Activity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	private static final String TAG = "Interaction_Info_Activity";
	private ImageView back;
	private String userId;
	private String interactionId;
	private Doctor doctor;
	/**
	 * Target of the next comment: null sends it as top-level with parentId "root", otherwise it
	 * holds the id of the comment being replied to; the row and reply taps in pinglunView set it.
	 */
	private String parentId = null;
	private ProgressBar pb;
	private TextView hint;
	private LinearLayout again;
	private LinearLayout dialogView;
	private Dialog dialog;
	private Dialog dialogs;
	private Button fasongBtn; // 发送
	private TieziListView pinglunLv;
	/**
	 * Comment rows of every loaded page in server order; a first-page load replaces the list and a
	 * footer load appends to it.
	 */
	private List<InteractionDetail> data;
	private EditText shuruEdt;
	private Handler myHandler;
	private LinearLayout progressBar;
	/**
	 * Parameter map of the latest comment post, rebuilt on each send.
	 */
	private Map<String, String> map;
	private String url;
	/**
	 * POST target for new comments and replies.
	 */
	private String url2 = "http://203.0.113.10:8888//EDoctor_service/app/user/interactionDetail";
	/**
	 * Query base for the post itself; MyConstant.getUrl adds the parameters.
	 */
	private String url6 = "http://203.0.113.10:8888//EDoctor_service/app/user/interaction?";
	/**
	 * Query base for one page of comments.
	 */
	private String url1 = "http://203.0.113.10:8888//EDoctor_service/app/user/interactionDetail?";
	/**
	 * Query base for one doctor's profile, keyed by doctorId.
	 */
	private String doctorUrl = "http://203.0.113.10:8888//EDoctor_service/app/expert/searchDoctors?";
	/**
	 * Query base for a doctor's rank text, which is read from its message element.
	 */
	private String rankurl = "http://203.0.113.10:8888/EDoctor_service/Common/getRank?";
	private SharedPreferences sharedPreferences;
	/**
	 * Logged-in user's id from the login preferences; it is sent as userId and compared with each
	 * commenter to hide the reply control on the user's own comments.
	 */
	private String Id;
	private String isSign;// 是否是签约医生
	/**
	 * Counts comments the server accepted on this screen.
	 */
	private int i = 0;
	private PullToRefreshView mPullToRefreshView;
	private Myadapter adapter;
	private String userName = null;
	/**
	 * Set by the adapter's getCount and cleared by a header pull; getCount returns the same count
	 * either way.
	 */
	private boolean flag = false;
	/**
	 * Parsed post records; only element 0 is shown, as the list's header row.
	 */
	private List<Interaction> InteractionData;
	private String isCollected;
	private RelativeLayout rl_bottom_info;
	/**
	 * Row count the current adapter was built for; -1 forces the next 291 message to build a new
	 * adapter.
	 */
	private int ItemSize = -1;
	/**
	 * Last comment page whose load reached message 291.
	 */
	private int pageNum = 1;
	/**
	 * Page being requested; onFooterRefresh sets it to pageNum + 1 and message 291 copies it back
	 * into pageNum.
	 */
	private int pageNums = 1;
	/**
	 * Stays 0 until the first pull: while it is 0, load errors show the full-screen retry view;
	 * afterwards they end the pull animation and show a network error hint.
	 */
	private int iteg = 0;
	/**
	 * 0 makes the next parse start fresh lists (initial load or header pull), 1 makes the comment
	 * parse append to the existing list (footer pull).
	 */
	private int iteg_shuaxin = 0;

	private CharSequence luntanText;// 帖子内容，含已取到的图片
	/** 显示的自定义图片 **/
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {

			Drawable drawable = null;
			URL url;
			Log.d("Image Path", source);
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				return drawable;
			}
			// A drawable needs bounds to be drawn, and the intrinsic size shows the image at its
			// natural pixel size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.interaction_info);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		pinglunLv = (TieziListView) findViewById(R.id.pinglunLv);
		back = (ImageView) findViewById(R.id.back);
		fasongBtn = (Button) findViewById(R.id.fasongBtn);
		shuruEdt = (EditText) findViewById(R.id.shuruEdt);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		pb = (ProgressBar) findViewById(R.id.pb);
		hint = (TextView) findViewById(R.id.hint);
		again = (LinearLayout) findViewById(R.id.again);
		rl_bottom_info = (RelativeLayout) findViewById(R.id.rl_bottom);
		// The input bar stays hidden until message 291 first shows the comment list.
		rl_bottom_info.setVisibility(View.GONE);

		again.setOnClickListener(this);
		back.setOnClickListener(this);
		fasongBtn.setOnClickListener(this);
		sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
		Id = sharedPreferences.getString("id", null);
		// isSign is read once here and defaults to "0", which blocks sending.
		isSign = sharedPreferences.getString("isSign", "0");
		Intent intent = getIntent();
		interactionId = intent.getStringExtra("id");
		userId = intent.getStringExtra("userId");
		// Starts the load chain: the post first, then the first comment page once message 1313
		// arrives.
		getInteractionContent();

		// The handler is created on the main thread, so messages posted from worker threads and
		// response callbacks all do their UI work there.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Comment page loaded: copying pageNums into pageNum makes the next footer pull
				// ask for the page after this one.
				case 291:// 详情
					pageNum = pageNums;
					// In every branch the adapter is rebuilt only when the row count differs from
					// ItemSize; e.g. a first load of 15 rows sets ItemSize to 15, and a footer
					// load that adds nothing leaves the count at 15, so the existing adapter is
					// kept.
					if (data.size() == 0) {
						if (ItemSize == data.size() || ItemSize == data.size()) {
						} else {
							// A new adapter is built rather than only notified, because a header
							// pull replaces data with a new list that the old adapter still does
							// not hold.
							adapter = new Myadapter(data,
									Interaction_Info_Activity.this);
							pinglunLv.setAdapter(adapter);
							ItemSize = data.size();
						}
					} else if (data.size() % 15 == 0) {
						if (ItemSize == data.size()) {

							data.size();
						} else {
							adapter = new Myadapter(data,
									Interaction_Info_Activity.this);
							pinglunLv.setAdapter(adapter);
							ItemSize = data.size();
						}

					} else if (data.size() % 15 != 0) {
						if (ItemSize == data.size()) {
							data.size();
						} else {
							adapter = new Myadapter(data,
									Interaction_Info_Activity.this);
							pinglunLv.setAdapter(adapter);
							ItemSize = data.size();
						}
					}
					System.out.println("ItemSize==" + ItemSize);
					// Both pull indicators are ended because this message follows the initial load
					// and either pull direction.
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					progressBar.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					again.setVisibility(View.GONE);
					rl_bottom_info.setVisibility(View.VISIBLE);
					break;
				case 1313:// 帖子详情
					// The post has arrived; its comments are requested with the current pageNums,
					// which is 1 after onCreate or a header pull.
					if (InteractionData != null) {
						getInteractionE(pageNums);
					}
					break;
				case 1328:
					// Doctor profile parsed; its rank is requested next, using the doctor's id.
					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", "123");
					map.put("role", "doctor");
					map.put("id", doctor.getId());
					getRank(MyConstant.getUrl(rankurl, map));
					break;
				case 293:
					// Rank parsed, so the profile dialog is shown.
					getDialog(doctor);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Switches the send button between its active and idle style depending on whether the
		// input is empty.
		shuruEdt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.length() != 0) {
					fasongBtn.setBackgroundResource(R.drawable.xianjinzhifu);
					fasongBtn.setTextColor(0xffffffff);
				} else {
					fasongBtn.setBackgroundResource(R.drawable.fasong_tiezi_xml);
					fasongBtn.setTextColor(0xff616161);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.again:// 重试
			// Retry reloads the whole chain starting from the post.
			progressBar.setVisibility(View.VISIBLE);
			again.setVisibility(View.GONE);
			getInteractionContent();
			break;
		case R.id.fasongBtn:
			// Read again so that the current stored login id is the one posted.
			Id = sharedPreferences.getString("id", null);
			// Input made only of whitespace counts as empty.
			if (shuruEdt.getText().toString().trim().equals("")) {
				Toast.makeText(Interaction_Info_Activity.this, "评论不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				// A stored isSign of "0" gets a toast and no request.
				if (isSign.equals("0")) {
					Toast.makeText(this, "未签约医生无法回复该讨论", Toast.LENGTH_SHORT)
							.show();
				} else {
					MyConstant.getProDialog(Interaction_Info_Activity.this,
							"操作正在进行……");
					map = new HashMap<String, String>();
					map.put("comment", shuruEdt.getText().toString());
					map.put("infoId", interactionId);
					// With no reply target the comment is top-level and is sent with parentId
					// "root".
					if (parentId == null) {
						map.put("parentId", "root");
					} else {
						map.put("parentId", parentId);
					}
					map.put("userId", Id);
					map.put("sid", "123");
					map.put("operCode", "1");
					map.put("userType", "2");
					map.put("appNo", "1");
					// The sign is computed from the map string of every parameter put so far;
					// getSign runs before the put, so sign is not part of its own input, and a
					// parameter added after this line would not be covered.
					map.put("sign",
							MyConstant.getSign(MyConstant.getMapString(map)));
					addPinglun(url2, map);

					System.out.println(url2 + "?sid=123&userId=" + Id
							+ "&operCode=1&userType=2&appNo=1&sign="
							+ MyConstant.getSign(MyConstant.getMapString(map)));
				}

			}
			break;
		default:
			break;
		}

	}

	/** 解析XMl数据 **/

	public void getInteractionDetailXmlPull(String url) {
		// Fetches one page of comments and turns each interactionDetailList element into an
		// InteractionDetail, which is added to data when its end tag is reached.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser xmlPull) {
						// With iteg_shuaxin at 1 the rows of the new page are appended after those
						// already loaded.
						if (iteg_shuaxin == 0)// 0是刷新为了防止刷新的时候出现错误情况下会有数据重复
						{
							data = new ArrayList<InteractionDetail>();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						int eventType;
						InteractionDetail interactionDetail = null;
						try {
							eventType = xmlPull.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("interactionDetailList".equals(xmlPull
											.getName())) {
										// Field tags are written into the current record, so they
										// are expected inside an interactionDetailList element;
										// nextText leaves the parser on the field's end tag.
										interactionDetail = new InteractionDetail();
									} else if ("comment".equals(xmlPull
											.getName())) {
										String comment = xmlPull.nextText();
										interactionDetail
												.setComment(comment);
									} else if ("commentTime".equals(xmlPull
											.getName())) {
										String commentTime = xmlPull.nextText();
										interactionDetail
												.setCommentTime(commentTime);
									} else if ("fcount".equals(xmlPull
											.getName())) {
										String fcount = xmlPull.nextText();
										interactionDetail.setFcount(fcount);
									} else if ("id".equals(xmlPull.getName())) {
										String id = xmlPull.nextText();
										interactionDetail.setId(id);
									} else if ("infoId".equals(xmlPull
											.getName())) {
										String infoId = xmlPull.nextText();
										interactionDetail.setInfoId(infoId);
									} else if ("isPass".equals(xmlPull
											.getName())) {
										String isPass = xmlPull.nextText();
										interactionDetail.setIsPass(isPass);
									} else if ("userId".equals(xmlPull
											.getName())) {
										String userId = xmlPull.nextText();
										interactionDetail.setUserId(userId);
									} else if ("userName".equals(xmlPull
											.getName())) {
										String userName = xmlPull.nextText();
										interactionDetail.setUserName(userName);
									} else if ("toUserName".equals(xmlPull
											.getName())) {
										String toUserName = xmlPull.nextText();
										interactionDetail
												.setToUserName(toUserName);
									} else if ("toUserId".equals(xmlPull
											.getName())) {
										String toUserId = xmlPull.nextText();
										interactionDetail
												.setToUserId(toUserId);
									} else if ("userImage".equals(xmlPull
											.getName())) {
										String userImage = xmlPull.nextText();
										// The server sends a relative image path, which is
										// prefixed with the service base before it is stored.
										interactionDetail
												.setUserImage("http://203.0.113.10:8888/EDoctor_service/"
														+ userImage);
									} else if ("userSex".equals(xmlPull
											.getName())) {
										String userSex = xmlPull.nextText();
										interactionDetail.setUserSex(userSex);

									}

									break;
								case XmlPullParser.END_TAG:
									if ("interactionDetailList"
											.equals(xmlPull.getName())) {
										data.add(interactionDetail);
										if (adapter != null) {// 列表马上知道新加的行
											adapter.notifyDataSetChanged();
										}
										interactionDetail = null;
									}
									break;
								case XmlPullParser.END_DOCUMENT:
									break;
								}
								eventType = xmlPull.next();
							}
							// The worker thread only posts message 291; the list update itself
							// runs on the handler's thread.
							new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 291;
									myHandler.sendMessage(msg);

								};
							}.start();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							// A parse failure still sends 291, so the rows read so far are shown
							// and the pull animation ends; this also copies pageNums into pageNum.
							myHandler.sendEmptyMessage(291);
						} catch (IOException e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(291);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Before any pull, a failure replaces the content with the retry view;
						// during a pull it stops both indicators and shows a hint without touching
						// pageNum, e.g. with pageNum 1 a failed footer pull for page 2 leaves
						// pageNum at 1, so the next footer pull asks for page 2 again.
						if (iteg == 0) {
							showRetryView(error);
						} else {
							mPullToRefreshView.onHeaderRefreshComplete();
							mPullToRefreshView.onFooterRefreshComplete();
							NetErrorHint.showNetError(
									Interaction_Info_Activity.this, error);
						}

					}
				});
		mQueue.add(xmlRequest);
	}

	/** 添加评论POST的方式 **/

	public void addPinglun(String url, Map<String, String> map) {
		// Posts the comment and reads the reply: a pass of "true" counts the comment, shows the
		// pending-review dialog and clears the input, and "false" shows a failure toast; the
		// progress dialog is closed whenever a pass element is read.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlPostRequest xmlRequest = new XmlPostRequest(url,
				new Listener<XmlPullParser>() {
					public void onResponse(XmlPullParser xmlPull) {
						int eventType;
						try {
							eventType = xmlPull.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("pass".equals(xmlPull.getName())) {
										System.out.println("执行到这里pass");
										String pass = xmlPull.nextText();
										System.out.println(pass);
										if (pass.equals("false")) {
											Toast.makeText(
													Interaction_Info_Activity.this,
													"提交失败！", Toast.LENGTH_SHORT).show();
										}
										if (pass.equals("true")) {
											i = i + 1;
											getDialog();
											shuruEdt.setText("");
										}
										MyConstant
												.proDialogDismiss(Interaction_Info_Activity.this);

									} else if ("errorCode".equals(xmlPull
											.getName())) {
										// Error codes are only written to the log.
										System.out.println("执行errorCode");
										String errorCode = xmlPull.nextText();
										if (errorCode.equals("001")) {
											System.out.println("operCode错误");
										} else if (errorCode.equals("000")) {
											System.out.println("userId错误");
										} else if (errorCode.equals("001001")) {
											System.out.println("标题为空");
										} else if (errorCode.equals("001002")) {
											System.out.println("作者为空");
										} else if (errorCode.equals("001003")) {
											System.out.println("内容为空");
										}

									}
									break;
								case XmlPullParser.END_TAG:
									break;
								case XmlPullParser.END_DOCUMENT:
									break;
								}
								eventType = xmlPull.next();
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
						NetErrorHint.showNetError(Interaction_Info_Activity.this,
								error);
						MyConstant
								.proDialogDismiss(Interaction_Info_Activity.this);
					}
				}, map);
		mQueue.add(xmlRequest);
	}

	/** 解析XMl数据 **/

	public void getInteractionXmlPull(String url) {
		// Fetches the post and turns each interactionList element into an Interaction in
		// InteractionData; unlike the comment parser, it does not notify the adapter while
		// parsing.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser xmlPull) {
						if (iteg_shuaxin == 0)// 0是刷新为了防止刷新的时候出现错误情况下会有数据重复
						{
							InteractionData = new ArrayList<Interaction>();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						int eventType;
						Interaction interaction = null;
						try {
							eventType = xmlPull.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if ("interactionList".equals(xmlPull
											.getName())) {
										interaction = new Interaction();
									} else if ("id".equals(xmlPull.getName())) {
										String id = xmlPull.nextText();
										interaction.setId(id);
									} else if ("titleName".equals(xmlPull
											.getName())) {
										String titleName = xmlPull.nextText();
										interaction.setTitleName(titleName);
									} else if ("author".equals(xmlPull
											.getName())) {
										String author = xmlPull.nextText();
										interaction.setAuthor(author);
									} else if ("userId".equals(xmlPull
											.getName())) {
										String userId = xmlPull.nextText();
										interaction.setUserId(userId);
									} else if ("content".equals(xmlPull
											.getName())) {
										String content = xmlPull.nextText();
										interaction.setCoontent(content);
									} else if ("issueTime".equals(xmlPull
											.getName())) {
										String issueTime = xmlPull.nextText();
										interaction.setIssueTime(issueTime);
									} else if ("deptCode".equals(xmlPull
											.getName())) {
										String deptCode = xmlPull.nextText();
										interaction.setDeptCode(deptCode);
									} else if ("clickCount".equals(xmlPull
											.getName())) {
										String clickCount = xmlPull.nextText();
										interaction.setClickCount(clickCount);
									} else if ("commCount".equals(xmlPull
											.getName())) {
										String commCount = xmlPull.nextText();
										interaction.setCommCount(commCount);
									} else if ("rank".equals(xmlPull.getName())) {
										String rank = xmlPull.nextText();
										interaction.setRank(rank);
									} else if ("userImage".equals(xmlPull
											.getName())) {
										String userImage = xmlPull.nextText();
										// The relative image path gets the same service base
										// prefix as comment avatars.
										interaction
												.setUserImage("http://203.0.113.10:8888/EDoctor_service/" + userImage);
									} else if ("authorSex".equals(xmlPull
											.getName())) {
										String authorSex = xmlPull.nextText();
										interaction.setAuthorSex(authorSex);
									}
									break;
								case XmlPullParser.END_TAG:
									if ("interactionList".equals(xmlPull
											.getName())) {
										InteractionData.add(interaction);
										interaction = null;
									}
									break;
								case XmlPullParser.END_DOCUMENT:
									break;
								}
								eventType = xmlPull.next();
							}
							// Html.fromHtml calls imageGetter, which downloads each image in the
							// post, so it runs on this worker thread; luntanText is written before
							// message 1313 is sent, so the header row, built after the later 291,
							// reads the finished text.
							new Thread() {
								public void run() {
									// An empty reply leaves luntanText unchanged but still sends
									// 1313, which requests comments whenever InteractionData is
									// non-null.
									if (InteractionData.size() > 0) {// 帖子里的网络图片在子线程获取
										luntanText = Html.fromHtml(InteractionData.get(0).getCoontent(), imageGetter, null);
									}
									Message msg = new Message();
									msg.what = 1313;
									myHandler.sendMessage(msg);

								};
							}.start();
						} catch (XmlPullParserException e) {
							// A parse error sends no message, so no comments are requested.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (iteg == 0) {
							showRetryView(error);
						} else {
							// Only the header indicator is ended, since this request follows the
							// initial load or a header pull.
							mPullToRefreshView.onHeaderRefreshComplete();
							NetErrorHint.showNetError(
									Interaction_Info_Activity.this, error);
						}
					}
				});
		mQueue.add(xmlRequest);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts from page 1: ItemSize -1 makes message 291 build a new adapter over the new
		// list, iteg 1 turns errors into a hint, and iteg_shuaxin 0 makes both parsers start fresh
		// lists; the post is reloaded before its comments.
		flag = false;
		pageNums = 1;
		ItemSize = -1;
		iteg = 1;
		iteg_shuaxin = 0;
		System.out.println("下拉刷新");
		getInteractionContent();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull appends: iteg_shuaxin 1 keeps data, and the requested page is one past the
		// last committed page, e.g. pageNum 2 requests page 3.
		iteg = 1;
		iteg_shuaxin = 1;
		pageNums = pageNum;
		pageNums++;
		System.out.println("上拉加载更多！");
		getInteractionE(pageNums);
	}

	/** 请求并解析医生信息 **/
	private void getDoctor(String url) {
		// Fetches one doctor's profile into the doctor field; only the end of a doctorList element
		// moves the chain on, with message 1328.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {
					public void onResponse(XmlPullParser xmlPull) {
						int eventType;
						try {
							eventType = xmlPull.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:

									break;
								case XmlPullParser.START_TAG:
									if ("doctorList".equals(xmlPull.getName())) {
										doctor = new Doctor();
										Log.i("HomeActivity", "HomeActivity获取医生信息开始");
									} else if ("id".equals(xmlPull.getName())) {
										String id = xmlPull.nextText();
										doctor.setId(id);
									} else if ("name".equals(xmlPull.getName())) {
										String name = xmlPull.nextText();
										doctor.setName(name);
									} else if ("dutyName".equals(xmlPull
											.getName())) {
										String dutyName = xmlPull.nextText();
										doctor.setDutyName(dutyName);
									} else if ("focusNum".equals(xmlPull
											.getName())) {
										String focusNum = xmlPull.nextText();
										doctor.setFocusNum(focusNum);
									} else if ("hospitalName".equals(xmlPull
											.getName())) {
										String hospitalName = xmlPull.nextText();
										doctor.setHospitalName(hospitalName);
									} else if ("hospitalLevelName"
											.equals(xmlPull.getName())) {
										String hospitalLevelName = xmlPull
												.nextText();

										doctor.setHospitalLevelName(hospitalLevelName);
									} else if ("hospitalRankName"
											.equals(xmlPull.getName())) {
										String hospitalRankName = xmlPull
												.nextText();

										doctor.setHospitalRankName(hospitalRankName);
									} else if ("hospitalId".equals(xmlPull
											.getName())) {
										String hospitalId = xmlPull.nextText();
										doctor.setHospitalId(hospitalId);
									} else if ("online".equals(xmlPull
											.getName())) {
										String online = xmlPull.nextText();
										doctor.setOnline(online);
									} else if ("subjectName".equals(xmlPull
											.getName())) {
										String subjectName = xmlPull.nextText();
										doctor.setSubjectName(subjectName);
									} else if ("subjectCode".equals(xmlPull
											.getName())) {
										String subjectCode = xmlPull.nextText();
										doctor.setSubjectCode(subjectCode);
									} else if ("moods".equals(xmlPull.getName())) {
										String moods = xmlPull.nextText();
										doctor.setMoods(moods);
									} else if ("satisfaction"
											.equals(xmlPull.getName())) {
										String satisfaction = xmlPull
												.nextText();
										doctor.setSatisfaction(satisfaction);
									} else if ("image".equals(xmlPull.getName())) {
										String image = xmlPull.nextText();
										doctor.setImage(image);
									} else if ("titleName".equals(xmlPull
											.getName())) {
										String titleName = xmlPull.nextText();
										doctor.setTitleName(titleName);
									} else if ("skilled".equals(xmlPull
											.getName())) {
										String skilled = xmlPull.nextText();
										doctor.setSkilled(skilled);
									} else if ("sex".equals(xmlPull.getName())) {
										String sex = xmlPull.nextText();
										doctor.setSex(sex);
									}
									// errorCode is checked outside the field chain; "001" shows a
									// toast, and any error code closes the progress dialog.
									if ("errorCode".equals(xmlPull.getName())) {
										String errorCode = xmlPull.nextText();
										if (errorCode.equals("001")) {
											Toast.makeText(
													Interaction_Info_Activity.this,
													"暂无该医生资料", Toast.LENGTH_SHORT).show();
										}
										Log.i(TAG, "errorCode==" + errorCode);
										MyConstant
												.proDialogDismiss(Interaction_Info_Activity.this);
									}
									break;
								case XmlPullParser.END_TAG:
									if ("doctorList".equals(xmlPull.getName())) {
										Log.i("HomeActivity",
												"HomeActivity获取医生信息完毕");
										new Thread() {
											public void run() {
												Message msg = new Message();
												msg.what = 1328;
												myHandler.sendMessage(msg);
											}
										}.start();
									}
									break;
								case XmlPullParser.END_DOCUMENT:
									break;
								}
								eventType = xmlPull.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						NetErrorHint.showNetError(Interaction_Info_Activity.this,
								error);
						MyConstant
								.proDialogDismiss(Interaction_Info_Activity.this);
					}
				});
		mQueue.add(xmlRequest);
	}

	/** 解析XMl数据 **/
	private void getRank(String url) {

		// Reads the rank text from the message element into the current doctor, which getDoctor
		// must already have set; message 293 is sent after the whole reply is read, even when
		// there was no message element.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);

		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Listener<XmlPullParser>() {

					public void onResponse(XmlPullParser xmlPull) {
						int eventType;
						try {
							eventType = xmlPull.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:

									break;
								case XmlPullParser.START_TAG:
									if ("return".equals(xmlPull.getName())) {

									} else if ("pass".equals(xmlPull.getName())) {

									} else if ("message".equals(xmlPull
											.getName())) {
										String message = xmlPull.nextText();
										doctor.setMessage(message);
									}
									break;
								case XmlPullParser.END_TAG:

									break;
								case XmlPullParser.END_DOCUMENT:
									break;
								}
								eventType = xmlPull.next();
							}
							new Thread() {
								public void run() {
									Message msg = new Message();
									msg.what = 293;
									myHandler.sendMessage(msg);

								};
							}.start();

						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// On failure only the error hint is shown.
					public void onErrorResponse(VolleyError error) {
						NetErrorHint.showNetError(Interaction_Info_Activity.this,
								error);

					}
				});
		mQueue.add(xmlRequest);
	}

	private void getDialog(Doctor doctor) {
		// Closes the progress dialog opened by the avatar tap; the profile dialog is built only
		// when none is open.
		MyConstant.proDialogDismiss(this);
		if (dialog == null) {
			dialogView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.doctorxq, null);

			dialog = new AlertDialog.Builder(Interaction_Info_Activity.this, R.style.dialog).show();

			dialog.setContentView(dialogView);
			dialog.setCanceledOnTouchOutside(true);
			dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ImageView userImageView = (ImageView) dialogView
					.findViewById(R.id.doctor_photo);
			TextView doctor_name = (TextView) dialogView
					.findViewById(R.id.doctor_name);
			TextView zhuanjia_particulars_TitleName = (TextView) dialogView
					.findViewById(R.id.zhuanjia_particulars_TitleName);
			TextView zhuanjia_particulars_HospitalName = (TextView) dialogView
					.findViewById(R.id.zhuanjia_particulars_HospitalName);
			TextView zhuanjia_particulars_Moods = (TextView) dialogView
					.findViewById(R.id.zhuanjia_particulars_Moods);
			TextView zhuanjia_particulars_rank = (TextView) dialogView
					.findViewById(R.id.zhuanjia_particulars_rank);
			TextView zhuanjia_particulars_FocusNum = (TextView) dialogView
					.findViewById(R.id.zhuanjia_particulars_FocusNum);
			TextView zhuanjia_particulars_Satisfaction = (TextView) dialogView
					.findViewById(R.id.zhuanjia_particulars_Satisfaction);
			CollapsibleTextView zhuanjia_particulars_Skilled = (CollapsibleTextView) dialogView
					.findViewById(R.id.zhuanjia_particulars_Skilled);
			ImageView endImage = (ImageView) dialogView
					.findViewById(R.id.endImage);
			// Without an image the default drawable is used whatever the sex value; otherwise
			// ShowIamge loads the image, with the same drawable as fallback.
			if (doctor.getImage() == null && doctor.getSex() == null) {
				userImageView.setImageResource(R.drawable.moren_doc);
			} else if (doctor.getImage() == null
					&& doctor.getSex().equals("0")) {
				userImageView.setImageResource(R.drawable.moren_doc);
			} else if (doctor.getImage() == null
					&& doctor.getSex().equals("1")) {
				userImageView.setImageResource(R.drawable.moren_doc);

			} else {
				ShowIamge.show(doctor.getImage(), userImageView,
						Interaction_Info_Activity.this, dialogView, R.drawable.moren_doc);
			}

			doctor_name.setText(doctor.getName());
			// When the duty name equals the checked literal, only the title is shown; otherwise
			// the duty name follows the title after a space.
			if (doctor.getDutyName() != null) {
				if (doctor.getDutyName().equals("其他")) {
					zhuanjia_particulars_TitleName.setText(doctor
							.getTitleName());

				} else {
					zhuanjia_particulars_TitleName.setText(doctor
							.getTitleName() + " " + doctor.getDutyName());
				}
			} else {
				zhuanjia_particulars_TitleName.setText(doctor.getTitleName());

			}
			// The hospital line reads name(level) - subject, or name(levelrank) - subject when a
			// rank name exists, with level and rank joined without a separator.
			if (doctor.getHospitalRankName() == null) {
				zhuanjia_particulars_HospitalName.setText(doctor
						.getHospitalName()
						+ "("
						+ doctor.getHospitalLevelName()
						+ ")"
						+ " - "
						+ doctor.getSubjectName());

			} else {
				zhuanjia_particulars_HospitalName.setText(doctor
						.getHospitalName()
						+ "("
						+ doctor.getHospitalLevelName()
						+ doctor.getHospitalRankName()
						+ ")"
						+ " - "
						+ doctor.getSubjectName());
			}
			zhuanjia_particulars_Moods.setText(doctor.getMoods());
			zhuanjia_particulars_FocusNum.setText(doctor.getFocusNum());
			// Satisfaction is shown with a percent sign added, e.g. 98 becomes 98%.
			zhuanjia_particulars_Satisfaction.setText(doctor.getSatisfaction()
					+ "%");
			if (doctor.getSkilled() != null) {
				zhuanjia_particulars_Skilled.setDesc(doctor.getSkilled(),
						BufferType.NORMAL);
			} else {
				zhuanjia_particulars_Skilled.setDesc("暂无信息",
						BufferType.NORMAL);
			}

			// Rank text from getRank, or a placeholder when none came back.
			if (doctor.getMessage() != null) {
				zhuanjia_particulars_rank.setText(doctor.getMessage());
			} else {
				zhuanjia_particulars_rank.setText("无");
			}
			endImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
		// Set on every call, including when an existing dialog is reused; clearing the field lets
		// the next tap build a fresh dialog for the newly loaded doctor.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Interaction_Info_Activity.this.dialog = null;
			}
		});

	}

	// 获取医生信息
	private void getDoc(String userId) {
		// Builds the profile query for the given user id as doctorId and starts getDoctor.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("doctorId", userId);
		getDoctor(MyConstant.getUrl(doctorUrl, map));
		System.out.println("获取医生信息：" + MyConstant.getUrl(doctorUrl, map));

	}

	/** 获取帖子详情 **/
	public void getInteractionContent() {

		// operCode 0 with the post id queries the post itself.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("operCode", "0");
		map.put("id", interactionId);

		getInteractionXmlPull(MyConstant.getUrl(url6, map));
		System.out.println("帖子详情:" + MyConstant.getUrl(url6, map));
	}

	/** 查询帖子评论信息 **/

	public void getInteractionE(int pageNums) {
		// Requests 15 comments per page, the same 15 the 291 branches test against.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("operCode", "0");
		map.put("appNo", "1");
		map.put("pageNum", pageNums + "");
		map.put("pageSize", "15");
		map.put("infoId", interactionId);
		getInteractionDetailXmlPull(MyConstant.getUrl(url1, map));
		System.out.println("查询帖子评论信息：" + MyConstant.getUrl(url1, map));
	}

	/** 请求出错时执行的程序 */
	private void showRetryView(VolleyError error) {
		// Every branch shows the retry view and hides the progress view, whatever the error type.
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

	/**
	 * List adapter whose row 0 is the post and whose later rows are the comments in its own list;
	 * each getView inflates a new row without reusing convertView.
	 */
	class Myadapter extends BaseAdapter {
		/**
		 * Kept by reference from construction, so a later replacement of the activity's data field
		 * does not reach this adapter.
		 */
		public List<InteractionDetail> data;

		private LayoutInflater mInflater;

		public Myadapter(List<InteractionDetail> data, Context context) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		/**
		 * Count is comments plus one for the post row, e.g. 15 comments give 16 rows.
		 */
		public int getCount() {
			int count1;
			if (flag) {

				count1 = data.size() + 1;
			} else {
				flag = true;
				count1 = data.size() + 1;// 第0行是帖子，每次都一样
			}

			return count1;
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Position 0 is the post and comment rows are shifted by one, so position 1 shows
			// data.get(0).
			if (position == 0) {
				return xiangqingView();
			} else {
				final InteractionDetail em = data.get(position - 1);
				return pinglunView(em);
			}
		}

		/**
		 * Builds the post row from InteractionData element 0 and luntanText; both avatar views
		 * open the author's doctor profile.
		 */
		public View xiangqingView() {
			View view = mInflater.inflate(R.layout.items, null);

			TextView username = (TextView) view.findViewById(R.id.username);
			TextView luntanTitle = (TextView) view
					.findViewById(R.id.luntanTitle);
			TextView luntanContent = (TextView) view
					.findViewById(R.id.luntanContent);
			TextView userTimer = (TextView) view.findViewById(R.id.userTimer);
			TextView pinglun = (TextView) view.findViewById(R.id.pinglun);
			ImageView louzhuImage = (ImageView) view
					.findViewById(R.id.louzhuImage);
			ImageView imageName = (ImageView) view.findViewById(R.id.imageName);
			ImageView imageNames = (ImageView) view
					.findViewById(R.id.imageNames);
			View yincangView = view.findViewById(R.id.yincangView);
			View bianxianView = view.findViewById(R.id.bianxianView);
			username.setText(InteractionData.get(0).getAuthor());
			// Keeps the first 16 characters of the issue time; a shorter string throws
			// StringIndexOutOfBoundsException.
			userTimer.setText(InteractionData.get(0).getIssueTime()
					.substring(0, 16));
			luntanTitle.setText(InteractionData.get(0).getTitleName());
			pinglun.setText("评论 " + InteractionData.get(0).getCommCount());
			luntanContent.setText(luntanText);
			imageName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyConstant.getProDialog(Interaction_Info_Activity.this,
							"操作正在进行……");
					getDoc(InteractionData.get(0).getUserId());
				}
			});
			imageNames.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyConstant.getProDialog(Interaction_Info_Activity.this,
							"操作正在进行……");
					getDoc(InteractionData.get(0).getUserId());
				}
			});
			// Without a user image the default avatar view is shown and the divider hidden,
			// whatever the sex value; userImage is null only when the reply had no userImage
			// element, since the parser always adds a prefix.
			if (InteractionData.get(0).getUserImage() == null
					&& InteractionData.get(0).getAuthorSex() == null) {
				imageNames.setImageResource(R.drawable.moren_doc0);
				imageNames.setVisibility(View.VISIBLE);
				imageName.setVisibility(View.INVISIBLE);
				bianxianView.setVisibility(View.GONE);
			} else if (InteractionData.get(0).getUserImage() == null
					&& InteractionData.get(0).getAuthorSex()
							.equals("0")) {
				imageNames.setImageResource(R.drawable.moren_doc0);
				imageNames.setVisibility(View.VISIBLE);
				imageName.setVisibility(View.INVISIBLE);
				bianxianView.setVisibility(View.GONE);
			} else if (InteractionData.get(0).getUserImage() == null
					&& InteractionData.get(0).getAuthorSex()
							.equals("1")) {
				imageNames.setImageResource(R.drawable.moren_doc0);
				imageNames.setVisibility(View.VISIBLE);
				imageName.setVisibility(View.INVISIBLE);
				bianxianView.setVisibility(View.GONE);
			} else {
				imageName.setVisibility(View.VISIBLE);
				yincangView.setVisibility(View.VISIBLE);
				imageNames.setVisibility(View.GONE);
				bianxianView.setVisibility(View.VISIBLE);
				ShowIamge.show(InteractionData.get(0).getUserImage(),
						imageName, Interaction_Info_Activity.this, view,
						R.drawable.moren_doc0);
			}
			louzhuImage.setVisibility(View.VISIBLE);

			return view;
		}

		/**
		 * Builds one comment row; both avatar views open the commenter's doctor profile, and the
		 * row and reply taps decide whether the next send is top-level or a reply.
		 */
		public View pinglunView(final InteractionDetail interactionDetail) {
			View view = mInflater.inflate(R.layout.interaction_info_listview,
					null);
			TextView username = (TextView) view.findViewById(R.id.username);
			TextView userTimer = (TextView) view.findViewById(R.id.userTimer);
			TextView pinglunInfo = (TextView) view.findViewById(R.id.pinglunInfo);
			ImageView louzhuImage = (ImageView) view
					.findViewById(R.id.louzhuImage);
			ImageView imageName = (ImageView) view.findViewById(R.id.imageName);
			ImageView imageNames = (ImageView) view
					.findViewById(R.id.imageNames);
			View yincangView = view.findViewById(R.id.yincangView);
			View bianxianView = view.findViewById(R.id.bianxianView);
			imageName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyConstant.getProDialog(Interaction_Info_Activity.this,
							"操作正在进行……");
					getDoc(interactionDetail.getUserId());
				}
			});
			imageNames.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyConstant.getProDialog(Interaction_Info_Activity.this,
							"操作正在进行……");
					getDoc(interactionDetail.getUserId());
				}
			});

			TextView huifushuTv = (TextView) view
					.findViewById(R.id.huifushuTv);
			RelativeLayout pinglunLayout = (RelativeLayout) view
					.findViewById(R.id.pinglunLayout);
			ImageView huifuimage = (ImageView) view
					.findViewById(R.id.huifuimage);

			// Replies name their target user in colour before the comment text; top-level comments
			// show only the comment, and both are parsed as HTML.
			if (interactionDetail.getToUserId() != null) {
				pinglunInfo.setText(Html.fromHtml("对 <font color=\"#5cb1e7\">"
						+ interactionDetail.getToUserName()
						+ "<\\font><\\body> 说：<\\br> "
						+ interactionDetail.getComment()));
			} else {
				pinglunInfo.setText(Html.fromHtml(interactionDetail
						.getComment()));
			}
			if (interactionDetail.getUserImage() == null
					&& interactionDetail.getUserSex() == null) {
				imageNames.setImageResource(R.drawable.moren_doc0);
				imageNames.setVisibility(View.VISIBLE);
				imageName.setVisibility(View.INVISIBLE);
			} else if (interactionDetail.getUserImage() == null
					&& interactionDetail.getUserSex().equals("0")) {
				imageNames.setImageResource(R.drawable.moren_doc0);
				imageNames.setVisibility(View.VISIBLE);
				imageName.setVisibility(View.INVISIBLE);
			} else if (interactionDetail.getUserImage() == null
					&& interactionDetail.getUserSex().equals("1")) {
				imageNames.setImageResource(R.drawable.moren_doc0);
				imageNames.setVisibility(View.VISIBLE);
				imageName.setVisibility(View.INVISIBLE);
			}

			else {
				imageName.setVisibility(View.VISIBLE);
				yincangView.setVisibility(View.VISIBLE);
				bianxianView.setVisibility(View.VISIBLE);
				imageNames.setVisibility(View.GONE);
				ShowIamge.show(interactionDetail.getUserImage(), imageName,
						Interaction_Info_Activity.this, view, R.drawable.moren_doc0);

			}
			username.setText(interactionDetail.getUserName());
			// Same 16-character cut as the post time, with the same length precondition.
			userTimer.setText(interactionDetail.getCommentTime()
					.substring(0, 16));

			// The reply control is hidden on the logged-in user's own comments.
			if (interactionDetail.getUserId().equals(Id)) {
				huifuimage.setVisibility(View.GONE);
				huifushuTv.setVisibility(View.GONE);
			} else {
				huifuimage.setVisibility(View.VISIBLE);
				huifushuTv.setVisibility(View.VISIBLE);
			}
			// The marker image flags comments written by the post's author.
			if ((InteractionData.get(0).getUserId()).equals(interactionDetail
					.getUserId())) {
				louzhuImage.setVisibility(View.VISIBLE);
			} else {
				louzhuImage.setVisibility(View.GONE);
			}

			final String fuID = interactionDetail.getId();
			interactionDetail.getToUserId();
			// Tapping the comment body puts the input back in top-level mode by clearing parentId.
			pinglunLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shuruEdt.setHint("发表评论，字数200以内");
					parentId = null;
					Log.i(TAG, "parentId:" + parentId);
				}
			});
			// Tapping reply makes the next send a reply to this comment's id.
			huifushuTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shuruEdt.setHint("回复" + interactionDetail.getUserName()
							+ ":");
					parentId = fuID;
					Log.i(TAG, "parentId:" + parentId);
					userName = interactionDetail.getUserName();
				}
			});
			return view;
		}
	}

	/**
	 * Shows the pending-review message after an accepted comment; it is built only when no such
	 * dialog is open, and either button or a touch outside closes it.
	 */
	public void getDialog() {
		if (dialogs == null) {
			RelativeLayout startView = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.my_update, null);
			TextView textVersion = (TextView) startView
					.findViewById(R.id.textVersion);
			ImageView view = (ImageView) startView.findViewById(R.id.endImage);
			RelativeLayout lijigenxinBtn = (RelativeLayout) startView
					.findViewById(R.id.lijigenxinBtn);
			RelativeLayout saohougenxinBtn = (RelativeLayout) startView
					.findViewById(R.id.saohougenxinBtn);
			TextView saohouTv = (TextView) startView
					.findViewById(R.id.saohouTv);
			TextView tv = (TextView) startView.findViewById(R.id.tv);
			TextView view1 = (TextView) startView.findViewById(R.id.view1);

			textVersion.setText("　　评论成功，请等待后台审核！");
			tv.setText("确认");
			view1.setVisibility(View.GONE);
			lijigenxinBtn.setVisibility(View.VISIBLE);
			saohougenxinBtn.setVisibility(View.GONE);
			dialogs = new AlertDialog.Builder(this, R.style.dialog).show();
			dialogs.setContentView(startView);
			dialogs.setCanceledOnTouchOutside(true);
			// The window attributes are read and written back unchanged.
			LayoutParams params = dialogs.getWindow().getAttributes();
			dialogs.getWindow().setAttributes(params);
			dialogs.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogs = null;
				}
			});

			saohougenxinBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogs.dismiss();
				}
			});
			lijigenxinBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogs.dismiss();
				}
			});
		}
	}
}
