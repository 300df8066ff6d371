/*
 * Shows the 我的泄易 help page as a screen without a window title: the back image finishes the
 * activity, and the WebView loads a bundled HTML asset with its vertical scroll bar hidden.
 */
package com.BrareTec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * @category 新手帮助：我的泄易
 * 
 */
public class HelpmyXiyi extends Activity {
	private ImageView back;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpmyxiyi);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		web = (WebView) findViewById(R.id.web);
		// Hides only the scroll bar; the page can still be scrolled.
		web.setVerticalScrollBarEnabled(false);
		web.loadUrl("file:///android_asset/html/helpxiyi.html");
	}

}
