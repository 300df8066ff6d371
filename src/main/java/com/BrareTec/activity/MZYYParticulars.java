/*
 * Shows the details of one appointment reservation and lets the doctor accept or refuse it while
 * it is still unhandled. On creation it reads a serialized PatientsInfo from the launching Intent
 * and tells the server the reservation has been read. It then either renders that object directly
 * or, when its real name is null, fetches the detail XML and renders once parsing ends. Volley
 * listeners hand results to a Handler by message code: 0x124 renders the details, 0x123 broadcasts
 * a list refresh and closes the screen, and 0x500 redraws the chosen address. The address picker,
 * onResume and the broadcast receiver share the stored address list and the chosen index. The
 * three pop-ups share the dialog field, and a new one is built only while that field is null.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrareTec.constant.MyConstant;
import com.BrareTec.constant.NetErrorHint;
import com.BrareTec.entity.PatientsInfo;
import com.BrareTec.xmlService.ImageDownloader;
import com.BrareTec.xmlService.OnImageDownload;
import com.BrareTec.xmlService.XmlGetRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.BrareTec.application.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 预约信息详情
 */
public class MZYYParticulars extends Activity implements OnClickListener {
	private ImageView back, photo;// 头像，返回按钮
	private TextView realName, subscribeTime, subscribeType,userRemark;
	/**
	 * Hidden in init and made visible by myinf only for state "2", where it carries the
	 * reservation password.
	 */
	private RelativeLayout yuyuehao;
	private TextView password;
	// 预约个性签名、预约时间、预约状态
	private int choosenum;// 地址
	// 预约类型标记
	private TextView waitTag;
	// 预约地址
	private TextView addressShow;
	private View addshowView;
	private LinearLayout addressll, addshow;
	// 医生处理初始预约状态显示
	private LinearLayout chooseBottom, refuse, accept, changell;
	private TextView tishi;
	/**
	 * Built in init with the no-argument constructor on the main thread, so handleMessage runs on
	 * the UI thread; the message codes are 0x123, 0x124 and 0x500.
	 */
	private Handler handler;
	private Intent it;
	private PatientsInfo patientsInfo;// 预约信息
	/**
	 * Id of the reservation taken from the Intent extra; it is sent with the read-mark, detail,
	 * accept and refuse requests.
	 */
	private String reserveId;
	/**
	 * Base of the accept/refuse endpoint; it already carries a query string, so Accept and Confirm
	 * append their parameters with "&".
	 */
	private String url = "http://203.0.113.10:8888//EDoctor_service/app/expert/reserve/acceptReserve?sid=123";
	/**
	 * Detail endpoint ending in "?", passed to MyConstant.getUrl together with the sid and
	 * reserveId map.
	 */
	private String url1 = "http://203.0.113.10:8888//EDoctor_service/app/expert/reserve/detail?";
	/**
	 * Refusal reason sent by Confirm, URL-encoded; setdoctorRemark fills it from a preset label,
	 * or the confirm handler fills it from the edit box for the typed reason.
	 */
	private String doctorRemark = "";
	/**
	 * Shared by the address, accept and refuse pop-ups; each onDismiss resets it to null so the
	 * next tap can build a fresh dialog.
	 */
	private Dialog dialog;
	private ImageDownloader mDownloader;// 头像缓存
	private SharedPreferences sp;// 存取地址列表
	/**
	 * Pieces of the stored "address" preference split on "@@@".
	 */
	private String[] myaddresss;
	// 存放预约地址的集合
	private List<String> addresslist = new ArrayList<String>();
	// 弹框选择理由时用到的控件
	private TextView tv1, tv2,tv3,tv4;
	/**
	 * Five check images but four labels: index 4 is the typed reason, which has no preset text.
	 */
	private ImageView img1, img2, img3, img4, img5;
	private ImageView[] imgs;
	private TextView[] tvs;
	private EditText edit;
	/**
	 * Index of the chosen refusal reason: -1 means nothing chosen, 0 to 3 are preset labels, and 4
	 * means free text from the edit box.
	 */
	private int number = -1;
	private TextView address;
	private RelativeLayout chooseaddress;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Static reference set in onCreate; the handler's 0x123 case calls finish through it.
	 */
	public static MZYYParticulars instance = null;
	/**
	 * Check mark made visible only when the reservation state is "2".
	 */
	private ImageView gou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 该activity不显示title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mzyy_particulars);
		instance = this;
		// init must run before inflate, because it binds the views and opens the preferences that
		// inflate and myinf read.
		init();
		inflate();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerbroadcast();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerbroadcast in onCreate; without it the receiver would stay registered
		// to a destroyed activity.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Binds every view, attaches the click listeners, opens the "login" preferences and builds the
	 * Handler that applies network results to the screen.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back);// 返回按钮
		photo = (ImageView) findViewById(R.id.photo); // 头像
		realName = (TextView) findViewById(R.id.realName);// 病人名字
		subscribeTime = (TextView) findViewById(R.id.subscribeTime);// 预约时间
		subscribeType = (TextView) findViewById(R.id.subscribeType); // 预约处理状态
		userRemark = (TextView) findViewById(R.id.userRemark);// 病人留言
		yuyuehao = (RelativeLayout) findViewById(R.id.yuyuehao);// 预约成功后面的绿色背景
		// Kept hidden until myinf finds state "2".
		yuyuehao.setVisibility(View.GONE);
		password = (TextView) findViewById(R.id.password);
		gou = (ImageView) findViewById(R.id.gou);
		waitTag = (TextView) findViewById(R.id.waitTag);// 预约类型标记
		chooseBottom = (LinearLayout) findViewById(R.id.chooseBottom);// 处理状态是接受预约两个按钮是否显示
		tishi = (TextView) findViewById(R.id.tishi);// 提示
		changell = (LinearLayout) findViewById(R.id.changell);// 改变的部分：已取消，已超时，已拒绝
		chooseaddress = (RelativeLayout) findViewById(R.id.chooseaddress);// 选择地址输入框
		address = (TextView) findViewById(R.id.address);// 选择地址
		accept = (LinearLayout) findViewById(R.id.accept);// 接受预约2
		refuse = (LinearLayout) findViewById(R.id.refuse);// 拒绝预约1
		addshow = (LinearLayout) findViewById(R.id.addshow);// 地址栏，接受预约后显示地址
		addressShow = (TextView) findViewById(R.id.addressShow);// 地址内容，接受预约后显示地址内容
		addshowView = findViewById(R.id.addshowView);// 地址的线，接受预约后显示分割线
		addressll = (LinearLayout) findViewById(R.id.addressll);// 选择地址输入框

		// The accept/refuse bar stays hidden until myinf sees the unhandled state "0".
		chooseBottom.setVisibility(View.GONE);// 两个选择预约
		
		back.setOnClickListener(this);// 返回
		accept.setOnClickListener(this);// 点击接受预约
		refuse.setOnClickListener(this);// 点击拒绝预约
		chooseaddress.setOnClickListener(this);// 选择地址
		// 查找数据保存
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		// 接收网络请求后刷新界面的Handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x123:// 操作成功后刷新列表并关闭界面
					Intent mIntent = new Intent();
					mIntent.setAction("刷新预约列表");
					sendBroadcast(mIntent);// 发送广播
					// Both calls run here; instance is the activity most recently created by
					// onCreate.
					instance.finish();// 结束当前界面
					finish();
					break;
				case 0x124:// getData()中xml解析完成后刷新UI
					myinf();// 填入界面的方法
					break;
				case 0x500:// 刷新地址
					// choosenum is an index into a list that can be shorter, for example choosenum
					// 2 with one stored address, so the label is only updated when the index
					// exists.
					if (choosenum < addresslist.size()) {
						address.setText(addresslist.get(choosenum));
						address.setTextColor(0xFF5CB1E7);
						address.setTextSize(18);
					}
					break;
				default:
					break;
				}
				// Passes the message on to the base Handler once the case has been handled.
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 从上个页面传过来的预约对象中取出预约相关信息
	 */
	private void inflate() {
		// Whether the Intent's PatientsInfo carries a real name decides whether the details are
		// rendered now or fetched first.
		it = getIntent();// 得到布置页面的Intent
		// 获取传过来的预约id
		reserveId = ((PatientsInfo) it.getSerializableExtra("patientsInfo"))
				.getId();
		// 修改预约处理标记，已读
		invokingDoctorIsRead(reserveId);
		// 姓名为空时说明只传了reserveId，需要请求预约详情
		if (((PatientsInfo) it.getSerializableExtra("patientsInfo"))
				.getRealName() == null) {
			// Parameters for the detail request; rendering happens later, when the parser posts
			// 0x124 after the closing reserve tag.
			Map<String, String> map = new HashMap<String, String>();
			map.put("sid", "123");
			map.put("reserveId", reserveId);
			getData(MyConstant.getUrl(url1, map));
			System.out.println("预约详情：" + MyConstant.getUrl(url1, map));
		} else {
			// The caller passed a filled object, so the screen is drawn straight away without a
			// detail request.
			patientsInfo = (PatientsInfo) it
					.getSerializableExtra("patientsInfo");
			myinf();
		}
	}

	/**
	 * 点击预约信息时修改处理标记，已读时用
	 * 
	 * @param reserveId
	 */
	public void invokingDoctorIsRead(String reserveId) {
		// Builds the read-mark request from sid and reserveId; the reply is only logged and does
		// not change the screen.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("reserveId", reserveId);
		// isRead_url is declared below this method, but field initializers run at construction,
		// before onCreate calls this.
		doctorIsRead(MyConstant.getUrl(isRead_url, map));
	}

	private String isRead_url = "http://203.0.113.10:8888//EDoctor_service/app/expert/reserve/doctorIsRead?";

	@Override
	protected void onResume() {
		// Addresses are reloaded on every resume, for example after returning from MyAddress
		// opened by the picker's add row.
		setAddress();
		super.onResume();
	}

	/**
	 * 查找地址从本地存放
	 */
	public void setAddress() {
		// The null default separates a missing key from a stored value; nothing changes when no
		// addresses were saved.
		if (sp.getString("address", null) != null) {
			myaddresss = sp.getString("address", "").split("@@@");
			// A new list replaces the old one, so reloading does not duplicate entries already
			// read.
			addresslist = new ArrayList<String>();
			for (int i = 0; i < myaddresss.length; i++) {
				addresslist.add(myaddresss[i]);
			}
			// Same bounds guard as the 0x500 handler case: the stored index may exceed the list
			// size.
			if (choosenum < addresslist.size()) {
				address.setText(addresslist.get(choosenum));
				address.setTextColor(0xFF5CB1E7);
				address.setTextSize(18);
			}
		}
	}

	/**
	 * 从预约信息中取信息显示到界面上
	 */
	private void myinf() {
		// This local shadows the accept endpoint field of the same name.
		String url = patientsInfo.getUserImage();
		// The image URL becomes the view's tag, so the download callback can check the view still
		// expects this image.
		photo.setTag(patientsInfo.getUserImage());
		// 设置病人头像,如果头像地址不为空
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		if (url == null) {
			photo.setImageResource(R.drawable.moren);// 头像
		} else {
			// 网络下载图片
			mDownloader.imageDownload(url, photo, "/Edoctor_doc", this,
					new OnImageDownload() {

						@Override
						public void onDownloadSucc(final Bitmap bitmap,
								String c_url, ImageView mimageView) {
							// findViewWithTag on the photo view returns the view itself when its
							// tag still equals c_url, and null otherwise, in which case the bitmap
							// is dropped.
							ImageView imageView = (ImageView) photo
									.findViewWithTag(c_url);
							if (imageView != null) {
								imageView.setImageBitmap(bitmap);
								// The tag is cleared after the bitmap is set, so a later callback
								// for the same URL finds no match.
								imageView.setTag("");
							}
						}
					});
		}
		// Shows the name followed by sex and age in brackets, e.g. "Name  (sex   age)", with each
		// value as the entity holds it.
		realName.setText(patientsInfo.getRealName() + "  ("
				+ patientsInfo.getPatient_sex() + "   "
				+ patientsInfo.getPatient_age() + ")");// 姓名
		subscribeTime.setText(patientsInfo.getSubscribeTime());// 预约时间
		// The address row keeps its layout text when the reservation has no address.
		if (patientsInfo.getAddress() != null) {
			addressShow.setText(patientsInfo.getAddress());
		}
		userRemark.setText(patientsInfo.getUserRemark());

		// 如果预约处理状态为0；未处理可以选择状态的
		if (patientsInfo.getSubscribeType().equals("0")) {
			chooseBottom.setVisibility(View.VISIBLE);// 显示两个按钮，拒绝，接受
			subscribeType.setText("未处理");
			tishi.setText("温馨提示：预约成功后，您将收到相应的服务费用。 ");// 文字提示
			subscribeType.setTextColor(0xFFFF6338);
			// The saved address index is read only in the unhandled state, where the address
			// picker is shown.
			choosenum = sp.getInt("choosenum", 0);// 选择第几个地址，用作于判断选择到的地址
			addressll.setVisibility(View.VISIBLE);// 选择地址那行布局显示
			addshow.setVisibility(View.GONE);
			addshowView.setVisibility(View.GONE);

		} else if (patientsInfo.getSubscribeType().equals("1")) {
			// 预约状态为1；已接受预约，隐藏两个按钮
			chooseBottom.setVisibility(View.GONE);
			// Accepted reservations show only the status line and waiting tag; the address chosen
			// at acceptance appears in the address bar.
			changell.setVisibility(View.GONE); // 界面变成已接受这一行，其余隐藏
			waitTag.setVisibility(View.VISIBLE);
			subscribeType.setText("已接受预约");
			tishi.setText("温馨提示：预约成功后，您将收到相应的服务费用。");
			subscribeType.setTextColor(0xFF5CB1E7);
			addressll.setVisibility(View.GONE);// 地址选择那一行
			addshow.setVisibility(View.VISIBLE);// 地址栏
			addshowView.setVisibility(View.VISIBLE);
		} else if (patientsInfo.getSubscribeType().equals("2")) {
			// 预约状态为2，已成功，布局显示预约密码和打勾符号
			chooseBottom.setVisibility(View.GONE);
			changell.setVisibility(View.GONE);
			// The successful state adds the check mark and shows the reservation password in the
			// row made visible below.
			gou.setVisibility(View.VISIBLE);
			subscribeType.setText("预约已成功");
			subscribeType.setTextColor(0xFF88C057);
			tishi.setText("温馨提示：本次预约已成功");
			yuyuehao.setVisibility(View.VISIBLE);
			password.setText(patientsInfo.getPassword());
			addressll.setVisibility(View.GONE);
			addshow.setVisibility(View.VISIBLE);
			addshowView.setVisibility(View.VISIBLE);
		} else if (patientsInfo.getSubscribeType().equals("3")) {
			chooseBottom.setVisibility(View.GONE);
			changell.setVisibility(View.GONE);
			subscribeType.setText("已拒绝");
			tishi.setText("温馨提示：本次预约已拒绝。拒绝原因: 您已拒绝该预约");
			subscribeType.setTextColor(0xFF3F3F3F);
			addressll.setVisibility(View.GONE);
			addshow.setVisibility(View.GONE);// 地址栏
			addshowView.setVisibility(View.GONE);
		} else if (patientsInfo.getSubscribeType().equals("4")) {
			chooseBottom.setVisibility(View.GONE);
			changell.setVisibility(View.GONE);
			subscribeType.setText("用户已取消");
			tishi.setText("温馨提示：本次预约已取消。取消原因: 用户已取消预约");
			subscribeType.setTextColor(0xFF3F3F3F);
			addressll.setVisibility(View.GONE);
			addshow.setVisibility(View.GONE);// 地址栏
			addshowView.setVisibility(View.GONE);
		} else if (patientsInfo.getSubscribeType().equals("5")) {
			chooseBottom.setVisibility(View.GONE);
			changell.setVisibility(View.GONE);
			subscribeType.setText("预约已超时");
			tishi.setText("温馨提示：本次预约已超时。");
			subscribeType.setTextColor(0xFF3F3F3F);
			addressll.setVisibility(View.GONE);
			addshow.setVisibility(View.GONE);// 地址栏
			addshowView.setVisibility(View.GONE);
		}
	}

	/*
	 * 填写的页面的点击事件
	 * 
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * @param v 预约处理状态0；未处理，选择拒绝或者接受
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id to back, refuse, address picker or accept.
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.refuse:
			Refuse();// 拒绝
			break;
		// 选择地址
		case R.id.chooseaddress:
			chooseadd();
			break;
		case R.id.accept:
			// The address label still holds its placeholder until a choice replaces it, so
			// accepting without an address only shows a toast.
			if (address.getText().toString().equals("选择您坐诊地址")) {
				Toast.makeText(this, "请先选择您的坐诊地址", Toast.LENGTH_SHORT).show();
			} else {
				Accept();// 确定
			}
			break;
		}
	}

	/**
	 * 选择地址弹窗
	 */
	private void chooseadd() {
		// Returns without doing anything while another pop-up is open.
		if (dialog == null) {
			// 切割医生设置的地址
			if (sp.getString("address", "").equals("")) {
				myaddresss = null;
			} else {
				System.out.println("sp.getString(\"address\",\"\")======"
						+ sp.getString("address", ""));
				myaddresss = sp.getString("address", "").split("@@@");
			}
			final LinearLayout layout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.myaddressshow, null);
			RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg);
			final RadioButton rb1 = (RadioButton) layout.findViewById(R.id.rb1);
			final RadioButton rb2 = (RadioButton) layout.findViewById(R.id.rb2);
			final RadioButton rb3 = (RadioButton) layout.findViewById(R.id.rb3);
			View v1 = layout.findViewById(R.id.v1);
			View v2 = layout.findViewById(R.id.v2);
			View v3 = layout.findViewById(R.id.v3);
			Button qx = (Button) layout.findViewById(R.id.qx);
			RelativeLayout add = (RelativeLayout) layout.findViewById(R.id.add);
			// The layout has three fixed radio rows, so the list size picks how many are shown;
			// the add row is hidden once three are filled, and sizes above three match no branch.
			if (addresslist.size() == 0) {
				rb1.setVisibility(View.GONE);
				rb2.setVisibility(View.GONE);
				rb3.setVisibility(View.GONE);
				v1.setVisibility(View.GONE);
				v2.setVisibility(View.GONE);
				v3.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);

			} else if (addresslist.size() == 1) {
				rb1.setVisibility(View.VISIBLE);
				rb1.setText(addresslist.get(0));
				v1.setVisibility(View.VISIBLE);
				rb2.setVisibility(View.GONE);
				v2.setVisibility(View.GONE);
				rb3.setVisibility(View.GONE);
				v3.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
			} else if (addresslist.size() == 2) {
				rb1.setVisibility(View.VISIBLE);
				rb1.setText(addresslist.get(0));
				v1.setVisibility(View.VISIBLE);

				rb2.setVisibility(View.VISIBLE);
				rb2.setText(addresslist.get(1));
				v2.setVisibility(View.VISIBLE);

				rb3.setVisibility(View.GONE);
				v3.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
			} else if (addresslist.size() == 3) {
				rb1.setVisibility(View.VISIBLE);
				rb1.setText(addresslist.get(0));
				v1.setVisibility(View.VISIBLE);

				rb2.setVisibility(View.VISIBLE);
				rb2.setText(addresslist.get(1));
				v2.setVisibility(View.VISIBLE);

				rb3.setVisibility(View.VISIBLE);
				rb3.setText(addresslist.get(2));
				v3.setVisibility(View.VISIBLE);
				add.setVisibility(View.GONE);
			}

			// 选择数据
			if (choosenum == 0) {
				rb1.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
			} else if (choosenum == 1) {
				rb1.setChecked(false);
				rb2.setChecked(true);
				rb3.setChecked(false);
			} else if (choosenum == 2) {
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(true);
			}

			// The add row opens MyAddress; onResume reloads the list when this screen returns.
			add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MZYYParticulars.this,
							MyAddress.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			// 给RadioGroup注册一个监听器
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				// 接口中的回调方法
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each choice copies the button text into the address label, records its index
					// in choosenum and closes the picker.
					switch (checkedId) {
					case R.id.rb1:
						address.setText(rb1.getText().toString());
						address.setTextColor(0xFF5CB1E7);
						address.setTextSize(18);
						choosenum = 0;
						dialog.dismiss();
						break;
					case R.id.rb2:
						address.setText(rb2.getText().toString());
						address.setTextColor(0xFF5CB1E7);
						address.setTextSize(18);
						choosenum = 1;
						dialog.dismiss();
						break;
					case R.id.rb3:
						address.setText(rb3.getText().toString());
						address.setTextColor(0xFF5CB1E7);
						address.setTextSize(18);
						choosenum = 2;
						dialog.dismiss();
						break;
					}
				}
			});
			// The listeners above read the dialog field when they fire, so they use the dialog
			// created here.
			dialog = new Dialog(this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();// 布置弹窗
			// Content is set after show, replacing the default content of the shown dialog.
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);// 窗口的点击事件
			android.view.WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			// Resetting to null lets chooseadd, Accept or Refuse build a new dialog next time.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					dialog = null;
				}
			});
			qx.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * 接受按钮的监听事件
	 */
	private void Accept() {
		// 判断dialog是否为空
		if (dialog == null) {
			// Reuses the my_update layout and overwrites its title, message and button texts for
			// the accept confirmation.
			RelativeLayout layout = (RelativeLayout) getLayoutInflater()
					.inflate(R.layout.my_update, null);
			TextView textVersion = (TextView) layout
					.findViewById(R.id.textVersion);
			ImageView endImage = (ImageView) layout.findViewById(R.id.endImage);
			RelativeLayout lijigenxinBtn = (RelativeLayout) layout
					.findViewById(R.id.lijigenxinBtn);
			RelativeLayout saohougenxinBtn = (RelativeLayout) layout
					.findViewById(R.id.saohougenxinBtn);
			TextView saohouTv = (TextView) layout.findViewById(R.id.saohouTv);
			TextView tv = (TextView) layout.findViewById(R.id.tv);
			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView view1 = (TextView) layout.findViewById(R.id.view1);
			title.setText("是否确认接受本次预约？");
			textVersion.setText("预约成功后，病人会在约定的时间接受您的面对面服务！");
			saohouTv.setText("取消");
			tv.setText("确认");
			view1.setVisibility(View.VISIBLE);
			lijigenxinBtn.setVisibility(View.VISIBLE);
			saohougenxinBtn.setVisibility(View.VISIBLE);
			// 显示弹窗
			dialog = new AlertDialog.Builder(this, R.style.dialog).show();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);// 窗口的点击事件
			android.view.WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					dialog = null;
				}
			});
			saohougenxinBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The cancel button only dismisses; the onDismiss listener then clears the
					// field.
					dialog.dismiss();
				}
			});
			lijigenxinBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 构造参与签名的请求参数
					Map<String, String> map = new HashMap<String, String>();
					// The signature is computed over these raw values, while the URL carries the
					// address URL-encoded.
					map.put("sid", "123");
					map.put("reserveId", reserveId);
					map.put("accept", "1");
					map.put("address", address.getText().toString());
					String myUrl = "";
					try {
						// For reserveId R1 and address A the URL becomes the base plus
						// "&reserveId=R1&accept=1&address=A&sign=" and the computed signature.
						myUrl = url + "&reserveId=" + reserveId + "&accept=1"
								+ "&address="
								+ URLEncoder.encode(address.getText()
										.toString(), "UTF-8") + "&sign="
								+ MyConstant.getSign(MyConstant.getMapString(map));
						// Queued asynchronously; the screen closes only if the reply's pass tag
						// reads "true".
						getXmlData(myUrl);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The dialog closes right after queueing, without waiting for the reply.
					dialog.dismiss();// 关闭弹窗
				}
			});
		}
	}

	/**
	 * 拒绝按钮的监听事件
	 */
	private void Refuse() {
		// Builds the refusal dialog, where the doctor picks one of four preset reasons or types a
		// fifth.
		if (dialog == null) {
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.refuse, null);
			LinearLayout reason1 = (LinearLayout) layout
					.findViewById(R.id.reason1);
			LinearLayout reason2 = (LinearLayout) layout
					.findViewById(R.id.reason2);
			LinearLayout reason3 = (LinearLayout) layout
					.findViewById(R.id.reason3);
			LinearLayout reason4 = (LinearLayout) layout
					.findViewById(R.id.reason4);
			LinearLayout reason5 = (LinearLayout) layout
					.findViewById(R.id.reason5);
			tv1 = (TextView) layout.findViewById(R.id.tv1);
			tv2 = (TextView) layout.findViewById(R.id.tv2);
			tv3 = (TextView) layout.findViewById(R.id.tv3);
			tv4 = (TextView) layout.findViewById(R.id.tv4);
			img1 = (ImageView) layout.findViewById(R.id.img1);
			img2 = (ImageView) layout.findViewById(R.id.img2);
			img3 = (ImageView) layout.findViewById(R.id.img3);
			img4 = (ImageView) layout.findViewById(R.id.img4);
			img5 = (ImageView) layout.findViewById(R.id.img5);
			// Indexes line up with the reason numbers 0 to 4 used by setdoctorRemark.
			imgs = new ImageView[] { img1, img2, img3, img4, img5 };
			tvs = new TextView[] { tv1, tv2, tv3, tv4 };
			edit = (EditText) layout.findViewById(R.id.edit);
			// The text box appears only after the fifth reason is chosen.
			edit.setVisibility(View.GONE);
			Button confirm = (Button) layout.findViewById(R.id.confirm);// 确定
			confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// With no reason chosen the request is not sent.
					if (number == -1) {
						Toast.makeText(MZYYParticulars.this, "请至少选择一个理由！",
								1000).show();
					} else {
						// Preset reasons already set doctorRemark through setdoctorRemark, so
						// Confirm can run directly.
						if (number >= 0 && number < 4) {
							Confirm();
						} else if (number == 4) {
							// A typed reason that is blank after trimming is rejected; the
							// untrimmed text is what gets sent.
							if (edit.getText().toString().trim().equals("")) {
								Toast.makeText(MZYYParticulars.this,
										"输入的内容不能为空！", 1000).show();
							} else {
								doctorRemark = edit.getText().toString();
								Confirm();
							}
						}
					}
				}
			});
			reason1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					number = 0;
					setdoctorRemark(number);
					// TYPE_NULL stops the hidden box from taking keyboard input while a preset
					// reason is chosen.
					edit.setInputType(InputType.TYPE_NULL);
				}
			});
			reason2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					number = 1;
					setdoctorRemark(number);
					edit.setInputType(InputType.TYPE_NULL);
				}
			});

			reason3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					number = 2;
					setdoctorRemark(number);
					edit.setInputType(InputType.TYPE_NULL);
				}
			});
			reason4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					number = 3;
					setdoctorRemark(number);
					edit.setInputType(InputType.TYPE_NULL);
				}
			});
			reason5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					number = 4;
					setdoctorRemark(number);
					// Switches the box to plain text input for the typed reason.
					edit.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			});
			dialog = new Dialog(this);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);// 窗口的点击事件
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			android.view.WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			dialog.getWindow().setAttributes(params);
			// Clears the shared field so any pop-up can be built again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					dialog = null;
				}
			});
		}
	}

	/**
	 * 发送接受预约的请求,并解析返回结果
	 * 
	 * @param url
	 */
	private void getXmlData(String url) {
		// Sends the accept request on the application's shared Volley queue.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							// 开始解析
							int eventType = response.getEventType();// 得到事件类型
							// Walks the reply event by event; only the pass tag is acted on.
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {

								case XmlPullParser.START_TAG:
									if ("pass".equals(response.getName())) {
										String mystate = response.nextText();
										// On "true" a toast names the patient and time, then 0x123
										// is posted so the list refreshes and the screen closes.
										if (mystate.equals("true")) {
											Toast.makeText(MZYYParticulars.this,
													"您已接受  "
															+ patientsInfo
																	.getRealName()
															+ "  "
															+ "的预约，预约时间为:  "
															+ patientsInfo
																	.getSubscribeTime(),
													Toast.LENGTH_LONG).show();
											// The message is posted from a new thread; the Handler
											// still runs it on the thread it was built on.
											new Thread() {

												@Override
												public void run() {
													// 在handler发送消息通知UI更新
													Message message = new Message();
													message.what = 0x123;
													handler.sendMessage(message);
												}
											}.start();
										}
									} else if ("errorCode"
											.equals(response.getName())) {
									}
									break;
								}
								// next() advances; nextText above has already consumed the pass
								// element's text.
								eventType = response.next();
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
						//系统提示网络异常
						NetErrorHint.showNetError(MZYYParticulars.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 请求预约详情,并解析数据
	 * 
	 * @param url
	 */
	private void getData(String url) {
		// Fetches the reservation detail when the Intent carried only an id.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						// Cleared first; a new object is created when the reserve start tag is met
						// and the following tags fill it.
						patientsInfo = null;
						try {
							// 开始解析
							int eventType = response.getEventType();// 得到事件类型
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									if ("reserve".equals(response.getName())) {
										patientsInfo = new PatientsInfo();// 实例化
									} else if ("idCardNo".equals(response
											.getName())) {
										patientsInfo.setIdCardNo(response
												.nextText());

									} else if ("sex".equals(response.getName())) {
										// Sex code "0" is shown as the female label and any other
										// value as the male label.
										if (response.nextText().equals("0")) {
											patientsInfo.setPatient_sex("女");
										} else {
											patientsInfo.setPatient_sex("男");
										}

									} else if ("age".equals(response.getName())) {
										patientsInfo.setPatient_age(response
												.nextText());

									} else if ("doctorIsRead"
											.equals(response.getName())) {
										patientsInfo.setDoctorIsRead(response
												.nextText());

									} else if ("realName".equals(response
											.getName())) {
										patientsInfo.setRealName(response
												.nextText());

									} else if ("reserveTime"
											.equals(response.getName())) {
										patientsInfo.setReserveTime(response
												.nextText());

									} else if ("subscribeTime"
											.equals(response.getName())) {
										patientsInfo.setSubscribeTime(response
												.nextText());

									} else if ("subscribeType"
											.equals(response.getName())) {
										patientsInfo.setSubscribeType(response
												.nextText());

									} else if ("userRemark"
											.equals(response.getName())) {
										patientsInfo.setUserRemark(response
												.nextText());

									} else if ("id".equals(response.getName())) {
										patientsInfo.setId(response.nextText());

									} else if ("userImage".equals(response
											.getName())) {
										// The relative image path is prefixed with the service
										// base URL so the downloader gets a full address.
										String image=response.nextText();
										if (image!=null) {
											patientsInfo
											.setUserImage("http://203.0.113.10:8888/EDoctor_service/"
													+ image);
										}

									} else if ("satisfaction".equals(response
											.getName())) {
										patientsInfo.setSatisfaction(response
												.nextText());

									} else if ("confirmTime".equals(response
											.getName())) {
										patientsInfo.setConfirmTime(response
												.nextText());

									} else if ("password".equals(response
											.getName())) {
										patientsInfo.setPassword(response
												.nextText());

									} else if ("doctorRemark".equals(response
											.getName())) {
										patientsInfo.setDoctorRemark(response
												.nextText());

									} else if ("address".equals(response
											.getName())) {
										patientsInfo.setAddress(response
												.nextText());

									} else if ("scheduleId".equals(response
											.getName())) {
										patientsInfo.setScheduleId(response
												.nextText());

									}

									break;
								case XmlPullParser.END_TAG:
									// Rendering is triggered at the closing reserve tag, after
									// every field inside it has been read.
									if ("reserve".equals(response.getName())) {
										System.out.println("解析完成咯");
										new Thread() {

											@Override
											public void run() {
												// 在handler发送消息通知UI更新
												Message message = new Message();
												message.what = 0x124;
												handler.sendMessage(message);

											}
										}.start();
									}
									break;
								}
								eventType = response.next();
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
						NetErrorHint.showNetError(MZYYParticulars.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 通知服务器该预约已被医生查看
	 * 
	 * @param url
	 */
	private void doctorIsRead(String url) {
		// Read-mark request; a "true" pass is only logged.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							// 开始解析
							int eventType = response.getEventType();// 得到事件类型
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									if ("pass".equals(response.getName())) {
										String myState = response.nextText();
										if (myState.equals("true")) {
											Log.i("tag", "调用已读成功");
										}

										// Leaves the switch after the pass tag; the loop then
										// advances as usual.
										break;
									}
									break;
								case XmlPullParser.END_TAG:
									if ("reserveList".equals(response.getName())) {
									}
									break;
								}
								eventType = response.next();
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
						NetErrorHint.showNetError(MZYYParticulars.this, error);
					}
				});
		mQueue.add(xmlRequest);
	}

	/**
	 * 发送拒绝预约的请求
	 */
	private void Confirm() {
		// Despite its name this sends the refusal: accept is "0", with the schedule id and the
		// reason.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", "123");
		map.put("reserveId", reserveId);
		map.put("accept", "0");
		map.put("scheduleId", patientsInfo.getScheduleId());
		map.put("doctorRemark", doctorRemark);
		try {
			// Same endpoint as accepting; the reason is URL-encoded in the URL but signed raw
			// through the map.
			getXmlDatas(url + "&reserveId=" + reserveId
					+ "&scheduleId=" + patientsInfo.getScheduleId()
					+ "&accept=0" + "&doctorRemark="
					+ URLEncoder.encode(doctorRemark, "UTF-8")
					+ "&sign="
					+ MyConstant.getSign(MyConstant.getMapString(map)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送拒绝预约的请求,并解析返回结果
	 * 
	 * @param url
	 */
	private void getXmlDatas(String url) {
		// Sends the refusal request and parses its reply.
		RequestQueue mQueue = MyApplication.getRequestQueue(this);
		XmlGetRequest xmlRequest = new XmlGetRequest(url,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						try {
							// 开始解析
							int eventType = response.getEventType();// 得到事件类型
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									if ("pass".equals(response.getName())) {
										String mystate = response.nextText();
										// A "true" pass shows a toast and posts 0x123 directly,
										// refreshing the list and closing the screen.
										if (mystate.equals("true")) {
											Toast.makeText(MZYYParticulars.this,
													"拒绝成功",
													1000).show();
											// 通知handler发广播并关闭界面
											Message message = new Message();
											message.what = 0x123;
											handler.sendMessage(message);
										}
									} else if ("errorCode"
											.equals(response.getName())) {
									}
									break;
								}
								eventType = response.next();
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
					}
				});
		mQueue.add(xmlRequest);
	}

	// 医生操作拒绝数据传递的方法
	public void setdoctorRemark(int num) {
		// Marks the image at num as selected and resets the other four, for example num 2
		// highlights img3.
		for (int i = 0; i < imgs.length; i++) {
			if (i == num) {
				imgs[i].setImageResource(R.drawable.xuanze_pressed);
			} else {
				imgs[i].setImageResource(R.drawable.xuanze);
			}
		}
		// For a preset reason, e.g. num 2, the text of tv3 becomes doctorRemark and the box is
		// hidden.
		if (num != 4) {
			for (int i = 0; i < tvs.length; i++) {
				if (i == num) {
					doctorRemark = tvs[i].getText().toString();
				}
			}
			edit.setVisibility(View.GONE);
		} else {// 其他理由，手动输入
			// Cleared so the confirm handler reads the typed text instead of an earlier preset
			// label.
			doctorRemark = "";
			edit.setVisibility(View.VISIBLE);
		}
	}

	private void registerbroadcast() {
		// Listens for the "更新资料" action that carries new addresses.
		mBroadcastReceiver = new UpdateBroadcastReceiver();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("更新资料");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Appends addresses from the broadcast to the list, then asks the Handler to redraw the chosen
	 * address.
	 */
	public class UpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("mzyy接收广播");
			if ("更新资料".equals(intent.getAction())) {
				// The "myaddress" extra is split on "@@@", and empty pieces are skipped.
				if (!intent.getStringExtra("myaddress").equals("")) {
					String A = intent.getStringExtra("myaddress");
					String[] mmm = A.split("@@@");
					for (int i = 0; i < mmm.length; i++) {
						if (!mmm[i].equals("")) {
							addresslist.add(mmm[i]);
						}
					}
				}
				// Posts 0x500 so the label is updated through the Handler with the same bounds
				// check as onResume.
				new Thread() {

					@Override
					public void run() {
						Message message = new Message();
						message.what = 0x500;
						handler.sendMessage(message);

					}
				}.start();

			}
		}
	}
}
