/*
 * Shows the 温馨提示 help page as a screen without a window title: it sets the heading text, lets the
 * back image close the screen and loads a bundled HTML asset into the WebView.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @category 新手帮助：温馨提示
 * 
 */
public class HelpWenxinTishiActivity extends Activity {

	private ImageView back;
	private WebView web;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the window feature can't
		// be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpwenxintishi);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("温馨提示");

		// 返回键
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		web = (WebView) findViewById(R.id.web);
		web.loadUrl("file:///android_asset/html/helpwenxintishi.html");

	}

}
