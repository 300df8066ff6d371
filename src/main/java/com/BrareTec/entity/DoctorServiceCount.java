/*
 * Holds one set of service figures as seventeen strings: counts, satisfaction levels, a date and
 * time range, and money amounts. It is built either with the seventeen-argument constructor or
 * empty and then filled by setters. Nothing here parses, totals or checks the values. Being
 * Serializable with a fixed serialVersionUID, it can be written and read with Java serialization.
 */
package com.BrareTec.entity;

import java.io.Serializable;

public class DoctorServiceCount implements Serializable {
	/**
	 * Java serialization compares this value when reading. Changing it makes previously serialized
	 * instances fail to load, while keeping 1L lets compatible field changes still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String reserveCount;
	private String serviceCount;
	private String totalServiceTime;
	/**
	 * The satisfaction levels are declared in the order 3, 2, 1, and the constructor takes them in
	 * that same descending order.
	 */
	private String satisfactionLevel3;
	private String satisfactionLevel2;
	private String satisfactionLevel1;
	/**
	 * satisfaction is a separate string, and nothing here derives it from the three level fields.
	 */
	private String satisfaction;
	private String doctorId;
	private String date;
	/**
	 * date, beginTime and endTime are free-form strings, and no ordering between begin and end is
	 * checked.
	 */
	private String beginTime;

	/**
	 * The six money fields below are strings, so any arithmetic on them needs parsing first.
	 */
	private String endTime;
	private String notSetMoney;
	private String setMoney;
	private String totalMoney;
	private String cumulativeNotSetMoney;
	private String serviceRecordMoney;
	private String reserveMoney;

	/**
	 * Parameters follow field declaration order exactly. With seventeen strings, a shifted
	 * argument still compiles and lands in the wrong field; for example, passing level 1's value
	 * fourth would put it in satisfactionLevel3.
	 */
	public DoctorServiceCount(String reserveCount, String serviceCount,
			String totalServiceTime, String satisfactionLevel3,
			String satisfactionLevel2, String satisfactionLevel1,
			String satisfaction, String doctorId, String date,
			String beginTime, String endTime, String notSetMoney,
			String setMoney, String totalMoney,
			String cumulativeNotSetMoney, String serviceRecordMoney,
			String reserveMoney) {
		// With no explicit super(), Object's constructor runs implicitly before these assignments.
		this.reserveCount = reserveCount;
		this.serviceCount = serviceCount;
		this.totalServiceTime = totalServiceTime;
		this.satisfactionLevel3 = satisfactionLevel3;
		this.satisfactionLevel2 = satisfactionLevel2;
		this.satisfactionLevel1 = satisfactionLevel1;
		this.satisfaction = satisfaction;
		this.doctorId = doctorId;
		this.date = date;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.notSetMoney = notSetMoney;
		this.setMoney = setMoney;
		this.totalMoney = totalMoney;
		this.cumulativeNotSetMoney = cumulativeNotSetMoney;
		this.serviceRecordMoney = serviceRecordMoney;
		this.reserveMoney = reserveMoney;
	}

	/**
	 * Prints all seventeen fields in declaration order, with nulls shown as null.
	 */
	@Override
	public String toString() {
		return "DoctorServiceCount [reserveCount=" + reserveCount
				+ ", serviceCount=" + serviceCount + ", totalServiceTime="
				+ totalServiceTime + ", satisfactionLevel3="
				+ satisfactionLevel3 + ", satisfactionLevel2="
				+ satisfactionLevel2 + ", satisfactionLevel1="
				+ satisfactionLevel1 + ", satisfaction=" + satisfaction
				+ ", doctorId=" + doctorId + ", date=" + date + ", beginTime="
				+ beginTime + ", endTime=" + endTime + ", notSetMoney="
				+ notSetMoney + ", setMoney=" + setMoney + ", totalMoney="
				+ totalMoney + ", cumulativeNotSetMoney="
				+ cumulativeNotSetMoney + ", serviceRecordMoney="
				+ serviceRecordMoney + ", reserveMoney=" + reserveMoney + "]";
	}

	public String getReserveCount() {
		return reserveCount;
	}

	public void setReserveCount(String reserveCount) {
		this.reserveCount = reserveCount;
	}

	public String getServiceCount() {
		return serviceCount;
	}

	public void setServiceCount(String serviceCount) {
		this.serviceCount = serviceCount;
	}

	public String getTotalServiceTime() {
		return totalServiceTime;
	}

	public void setTotalServiceTime(String totalServiceTime) {
		this.totalServiceTime = totalServiceTime;
	}

	public String getSatisfactionLevel3() {
		return satisfactionLevel3;
	}

	public void setSatisfactionLevel3(String satisfactionLevel3) {
		this.satisfactionLevel3 = satisfactionLevel3;
	}

	public String getSatisfactionLevel2() {
		return satisfactionLevel2;
	}

	public void setSatisfactionLevel2(String satisfactionLevel2) {
		this.satisfactionLevel2 = satisfactionLevel2;
	}

	public String getSatisfactionLevel1() {
		return satisfactionLevel1;
	}

	public void setSatisfactionLevel1(String satisfactionLevel1) {
		this.satisfactionLevel1 = satisfactionLevel1;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	public String getNotSetMoney() {
		return notSetMoney;
	}

	public void setNotSetMoney(String notSetMoney) {
		this.notSetMoney = notSetMoney;
	}

	public String getSetMoney() {
		return setMoney;
	}

	public void setSetMoney(String setMoney) {
		this.setMoney = setMoney;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getCumulativeNotSetMoney() {
		return cumulativeNotSetMoney;
	}

	public void setCumulativeNotSetMoney(String cumulativeNotSetMoney) {
		this.cumulativeNotSetMoney = cumulativeNotSetMoney;
	}

	public String getServiceRecordMoney() {
		return serviceRecordMoney;
	}

	public void setServiceRecordMoney(String serviceRecordMoney) {
		this.serviceRecordMoney = serviceRecordMoney;
	}

	public String getReserveMoney() {
		return reserveMoney;
	}

	public void setReserveMoney(String reserveMoney) {
		this.reserveMoney = reserveMoney;
	}

	/**
	 * Static accessor for the constant 1L, so it is the same for every instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * The empty constructor leaves all seventeen fields null until setters run.
	 */
	public DoctorServiceCount() {
		super();
	}

}
