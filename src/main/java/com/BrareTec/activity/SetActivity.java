/*
 * Settings tab that shows the doctor's name and photo from the "login" preferences, opens one
 * screen per settings row, and logs out. A receiver registered in onCreate and unregistered in
 * onDestroy runs setDoctorView again whenever MESSAGE_RECEIVED_ACTION is broadcast, so the header
 * refreshes after profile edits. Logout clears the "login" preferences except the entries the
 * login screen reuses, starts Login, and finishes this activity and its parent when there is one.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrareTec.constant.ShowIamge;

/**
 * 设置（第4个标签页）：医生头像、姓名和各设置项入口，退出登录
 */
public class SetActivity extends Activity implements View.OnClickListener {
	/**
	 * Broadcasts must use exactly this action string to trigger a header refresh.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.BrareTec.activity.SetActivity.MESSAGE_RECEIVED_ACTION";
	private ImageView photo;
	private TextView doc_name;
	private SharedPreferences sp_login;
	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		sp_login = getSharedPreferences("login", MODE_PRIVATE);
		photo = (ImageView) findViewById(R.id.photo);
		doc_name = (TextView) findViewById(R.id.doc_name);
		findViewById(R.id.gerenziliao).setOnClickListener(this);
		findViewById(R.id.wodedizhi).setOnClickListener(this);
		findViewById(R.id.wodeliwu).setOnClickListener(this);
		findViewById(R.id.xiugaimima).setOnClickListener(this);
		findViewById(R.id.yijianfankui).setOnClickListener(this);
		findViewById(R.id.guanyuwomen).setOnClickListener(this);
		findViewById(R.id.lianxiwomen).setOnClickListener(this);
		findViewById(R.id.fuwuxieyi).setOnClickListener(this);
		findViewById(R.id.fuwugongyue).setOnClickListener(this);
		findViewById(R.id.wenxintishi).setOnClickListener(this);
		findViewById(R.id.renqi).setOnClickListener(this);
		findViewById(R.id.wodexieyi).setOnClickListener(this);
		findViewById(R.id.tuichu).setOnClickListener(this);
		// Fills the header once from the stored values; later changes arrive only through the
		// broadcast.
		setDoctorView();

		// 资料保存后Set_dataActivity发送此广播，刷新头像和姓名
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; without it the receiver outlives the
		// activity.
		unregisterReceiver(mMessageReceiver); // 注销广播
		super.onDestroy();
	}

	private void setDoctorView() {
		doc_name.setText(sp_login.getString("name", ""));
		// A stored image value is joined onto the service root path; when the key is absent the
		// default drawable is shown.
		if (sp_login.getString("image", null) != null) {
			ShowIamge.show("http://203.0.113.10:8888/EDoctor_service/"
					+ sp_login.getString("image", null), photo, this);
		} else {
			photo.setImageResource(R.drawable.moren_doc0);
		}
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				setDoctorView();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused; every branch except logout gives it a target class and starts it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.gerenziliao: // 个人资料
			intent.setClass(this, Set_dataActivity.class);
			intent.putExtra("TAG", "set");
			startActivity(intent);
			break;
		case R.id.wodedizhi: // 我的地址
			intent.setClass(this, MyAddress.class);
			startActivity(intent);
			break;
		case R.id.wodeliwu: // 我的礼物
			intent.setClass(this, Myliwu.class);
			startActivity(intent);
			break;
		case R.id.xiugaimima: // 修改密码
			intent.setClass(this, SetUpdataPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.yijianfankui: // 意见反馈
			intent.setClass(this, Feedback.class);
			startActivity(intent);
			break;
		case R.id.guanyuwomen: // 关于我们
			intent.setClass(this, HelpGuanyuMeActivity.class);
			startActivity(intent);
			break;
		case R.id.lianxiwomen: // 联系我们
			intent.setClass(this, HelpLianxiMeActivity.class);
			startActivity(intent);
			break;
		case R.id.fuwuxieyi: // 服务协议：有服务标准（standard）的医生看对应的大图协议
			// Any stored standard value, even an empty string, picks the large version; only a
			// missing key picks the plain one.
			if (sp_login.getString("standard", null) != null) {
				intent.setClass(this, HelpFuwuXiyiBigActivity.class);
			} else {
				intent.setClass(this, HelpFuwuXiyiActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.fuwugongyue: // 服务公约
			intent.setClass(this, HelpFuwuGongyueActivity.class);
			startActivity(intent);
			break;
		case R.id.wenxintishi: // 温馨提示
			intent.setClass(this, HelpWenxinTishiActivity.class);
			startActivity(intent);
			break;
		case R.id.renqi: // 人气榜积分计点规则
			intent.setClass(this, HelpRenqi.class);
			startActivity(intent);
			break;
		case R.id.wodexieyi: // 我的协议
			intent.setClass(this, HelpmyXiyi.class);
			startActivity(intent);
			break;
		case R.id.tuichu: // 退出登录
			logout();
			break;
		}
	}

	/**
	 * 退出登录：只保留登录页面下次要用的手机号、记住密码标识，记住密码时还有密码
	 */
	private void logout() {
		// These are read before clear() because clear erases them; at commit the editor applies
		// clear before the puts, so the puts survive.
		String mobileNo = sp_login.getString("mobileNo", null);
		String pwd = sp_login.getString("pwd", null);
		int flag = sp_login.getInt("flag", 0);
		SharedPreferences.Editor editor = sp_login.edit();
		editor.clear();
		editor.putString("mobileNo", mobileNo);
		// The password is kept only when flag is 1, while flag is always written back, as 0 if it
		// was never stored.
		if (flag == 1) {
			editor.putString("pwd", pwd);
		}
		editor.putInt("flag", flag);
		editor.commit();
		Intent intent = new Intent(this, Login.class);
		startActivity(intent);
		// When this screen is embedded in a parent activity, finishing the parent too keeps Back
		// from returning to the logged-in tabs.
		if (getParent() != null) {
			getParent().finish();
		}
		finish();
	}
}
