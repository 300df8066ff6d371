/*
 * Shows the contact page from the app's assets in a WebView and, once that page has finished
 * loading, fills the separate ImageView with the dizhi drawable. The back button finishes the
 * activity.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 联系我们
 */
public class HelpLianxiMeActivity extends Activity {

	private ImageView back;
	/**
	 * Stays without its image until onPageFinished sets it, so the picture appears together with
	 * the page.
	 */
	private ImageView iv;
	private TextView titleTextView;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helplianxime);
		back = (ImageView) findViewById(R.id.back);
		iv = (ImageView) findViewById(R.id.iv);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("联系我们");
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpLianxiMeActivity.this.finish();
			}
		});
		web = (WebView) findViewById(R.id.web);
		web.setVerticalScrollBarEnabled(false);
		web.loadUrl("file:///android_asset/html/helplianxi.html");
		// Set right after loadUrl but still in time, because the load completes asynchronously;
		// onPageFinished then sets the image and defers to the default client behaviour.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				iv.setImageResource(R.drawable.dizhi);
				super.onPageFinished(view, url);
			}
		});

	}

}
