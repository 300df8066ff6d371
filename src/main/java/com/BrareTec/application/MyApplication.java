/*
 * Keeps app-wide state on the Application object: the start and end time chosen for a statistics
 * query, and one Volley request queue that is created lazily and shared by the whole app.
 */
package com.BrareTec.application;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局Application，保存统计查询所选的起止时间，并持有全应用共用的Volley请求队列
 */
public class MyApplication extends Application {

	/**
	 * Both times stay null until set and last as long as the process.
	 */
	private String beginTime;// 起始时间
	private String endTime;// 截止时间
	private RequestQueue requestQueue;// 共用的请求队列

	/** 全应用共用一个请求队列，每次请求不再新建一组分发线程 */
	public static RequestQueue getRequestQueue(Context context) {
		// The context's application context must be a MyApplication, or this cast throws. The
		// queue is built from the application context on the first call and returned on every
		// later call.
		MyApplication application = (MyApplication) context.getApplicationContext();
		if (application.requestQueue == null) {
			application.requestQueue = Volley.newRequestQueue(application);
		}
		return application.requestQueue;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
