/*
 * Holds service statistics as ten strings: consultation and reservation counts, five per-score
 * rating counts plus an unrated count, a service-record count and a total time. Values come in
 * through the ten-argument constructor or through setters. Nothing here parses or checks them, so
 * any numeric use needs the caller to parse them first.
 */
package com.BrareTec.entity;

public class DoctorService {
	// 咨询量
	private String consultqueCount;
	// 预约量
	private String reserveCount;
	// 1分
	private String satisfactionLevel1;
	// 2分
	private String satisfactionLevel2;
	// 3分
	private String satisfactionLevel3;
	// 4分
	private String satisfactionLevel4;
	// 5分
	private String satisfactionLevel5;
	// 无评分
	private String satisfactionNull;
	// 就诊次数
	private String serviceRecordCount;
	// 服务时长
	private String totalTime;

	public String getConsultqueCount() {
		return consultqueCount;
	}

	public void setConsultqueCount(String consultqueCount) {
		this.consultqueCount = consultqueCount;
	}

	public String getReserveCount() {
		return reserveCount;
	}

	public void setReserveCount(String reserveCount) {
		this.reserveCount = reserveCount;
	}

	/**
	 * The five level getters and setters read and write independent fields, and nothing keeps them
	 * consistent with any other count.
	 */
	public String getSatisfactionLevel1() {
		return satisfactionLevel1;
	}

	public void setSatisfactionLevel1(String satisfactionLevel1) {
		this.satisfactionLevel1 = satisfactionLevel1;
	}

	public String getSatisfactionLevel2() {
		return satisfactionLevel2;
	}

	public void setSatisfactionLevel2(String satisfactionLevel2) {
		this.satisfactionLevel2 = satisfactionLevel2;
	}

	public String getSatisfactionLevel3() {
		return satisfactionLevel3;
	}

	public void setSatisfactionLevel3(String satisfactionLevel3) {
		this.satisfactionLevel3 = satisfactionLevel3;
	}

	public String getSatisfactionLevel4() {
		return satisfactionLevel4;
	}

	public void setSatisfactionLevel4(String satisfactionLevel4) {
		this.satisfactionLevel4 = satisfactionLevel4;
	}

	public String getSatisfactionLevel5() {
		return satisfactionLevel5;
	}

	public void setSatisfactionLevel5(String satisfactionLevel5) {
		this.satisfactionLevel5 = satisfactionLevel5;
	}

	public String getSatisfactionNull() {
		return satisfactionNull;
	}

	public void setSatisfactionNull(String satisfactionNull) {
		this.satisfactionNull = satisfactionNull;
	}

	public String getServiceRecordCount() {
		return serviceRecordCount;
	}

	public void setServiceRecordCount(String serviceRecordCount) {
		this.serviceRecordCount = serviceRecordCount;
	}

	/**
	 * totalTime is a plain string, and no unit or format is enforced here.
	 */
	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Prints all ten fields in declaration order, with unset ones shown as null.
	 */
	@Override
	public String toString() {
		return "DoctorService [consultqueCount=" + consultqueCount
				+ ", reserveCount=" + reserveCount + ", satisfactionLevel1="
				+ satisfactionLevel1 + ", satisfactionLevel2="
				+ satisfactionLevel2 + ", satisfactionLevel3="
				+ satisfactionLevel3 + ", satisfactionLevel4="
				+ satisfactionLevel4 + ", satisfactionLevel5="
				+ satisfactionLevel5 + ", satisfactionNull=" + satisfactionNull
				+ ", serviceRecordCount=" + serviceRecordCount + ", totalTime="
				+ totalTime + "]";
	}

	/**
	 * Takes its arguments in field order. The third to seventh fill satisfactionLevel1 through
	 * satisfactionLevel5 in ascending score, so ("3","1","0","0","2","4","9","1","5","60") sets
	 * level 5 to "9", satisfactionNull to "1" and totalTime to "60".
	 */
	public DoctorService(String consultqueCount, String reserveCount,
			String satisfactionLevel1, String satisfactionLevel2,
			String satisfactionLevel3, String satisfactionLevel4,
			String satisfactionLevel5, String satisfactionNull,
			String serviceRecordCount, String totalTime) {
		super();
		this.consultqueCount = consultqueCount;
		this.reserveCount = reserveCount;
		this.satisfactionLevel1 = satisfactionLevel1;
		this.satisfactionLevel2 = satisfactionLevel2;
		this.satisfactionLevel3 = satisfactionLevel3;
		this.satisfactionLevel4 = satisfactionLevel4;
		this.satisfactionLevel5 = satisfactionLevel5;
		this.satisfactionNull = satisfactionNull;
		this.serviceRecordCount = serviceRecordCount;
		this.totalTime = totalTime;
	}

	/**
	 * Leaves all ten fields null, and any field not later set stays null.
	 */
	public DoctorService() {
		super();
	}

}
