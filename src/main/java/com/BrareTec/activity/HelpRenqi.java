/*
 * Shows the title and the bundled page for the popularity-ranking points rules in a WebView, with
 * a back button that finishes the activity.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpRenqi extends Activity {

	private ImageView back;
	private TextView titleTextView;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helprenqi);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("人气榜积分计点规则");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpRenqi.this.finish();
			}
		});
		web = (WebView) findViewById(R.id.web);
		web.setVerticalScrollBarEnabled(false);
		// The page is read from the APK's assets folder, so it needs no network; scrollbars are
		// hidden and JavaScript stays off.
		web.loadUrl("file:///android_asset/html/helprenqi.html");
	}
}
