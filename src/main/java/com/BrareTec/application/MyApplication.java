package com.BrareTec.application;

import android.app.Application;

/**
 * 全局Application，保存统计查询所选的起止时间
 */
public class MyApplication extends Application {

	private String beginTime;// 起始时间
	private String endTime;// 截止时间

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
