package com.BrareTec.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
	public Context mContext;
	/**
	 * Read by showView and returns 0 until set.
	 */
	public int showview;
	/** Instantiate the interface and set the context */
	public WebAppInterface(Context c) {
		mContext = c;
	}

	/** Returns the view flag to the web page */
	@JavascriptInterface
	public int showView() {
		return showview;
	}

}
