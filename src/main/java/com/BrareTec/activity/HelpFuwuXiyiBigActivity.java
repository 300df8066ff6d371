/*
 * Shows the doctor service agreement page from assets with JavaScript enabled and a
 * WebAppInterface exposed to it as Android. Before loading, onCreate reads standard and title from
 * the login preferences and stores a showview code in that interface. Because the interface is
 * registered before loadUrl, the code is already set when the page starts.
 */
package com.BrareTec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrareTec.entity.WebAppInterface;

/**
 * 大图服务协议
 * showview 由登录信息中的 standard 和 title 决定，standard 为空时为 0
 */
@SuppressLint("SetJavaScriptEnabled")
public class HelpFuwuXiyiBigActivity extends Activity {

	private ImageView back;
	private WebView web;
	private TextView titleTextView;
	private String standard;
	private String title;
	private SharedPreferences sp_login;
	/**
	 * Bridge object shared with the page; its showview must be set before loadUrl.
	 */
	private WebAppInterface webInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpfuwuxieyibig);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("入驻医生服务协议");
		webInterface = new WebAppInterface(this);
		sp_login = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		standard = sp_login.getString("standard", null);
		title = sp_login.getString("title", null);
		// No standard gives 0. Standard 1, 2 or 3 gives 2, 4 or 6 when title is "1", and otherwise
		// 1, 3 or 5. For example, standard "2" with title "3" gives 3. Any other standard leaves
		// showview as WebAppInterface initialized it.
		if (standard == null) {
			webInterface.showview = 0;
		} else {
			if (standard.equals("1")) {
				// title is only consulted once standard is known to be set.
				if (title.equals("1")) {
					webInterface.showview = 2;
				} else if (title.equals("2")) {
					webInterface.showview = 1;
				} else {
					webInterface.showview = 1;
				}
			} else if (standard.equals("2")) {
				if (title.equals("1")) {
					webInterface.showview = 4;
				} else if (title.equals("2")) {
					webInterface.showview = 3;
				} else {
					webInterface.showview = 3;
				}
			} else if (standard.equals("3")) {
				if (title.equals("1")) {
					webInterface.showview = 6;
				} else if (title.equals("2")) {
					webInterface.showview = 5;
				} else {
					webInterface.showview = 5;
				}
			}
		}
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpFuwuXiyiBigActivity.this.finish();
			}
		});
		web = (WebView) findViewById(R.id.web);
		web.setVerticalScrollBarEnabled(false);
		web.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl, so the name Android exists when the page's scripts run.
		web.addJavascriptInterface(webInterface, "Android");
		web.loadUrl("file:///android_asset/html/helpbigfuwuxiyi.html");
	}

}
