/*
 * Holds one line of a doctor's service detail, with every field a String that defaults to null.
 * id, doctorId, endTime and subscribeType can be set but have no getter. Code holding this object
 * can only read back userName, type, beginTime, serviceTime, satisfaction, isSet, setMoney and
 * time.
 */
package com.BrareTec.entity;

/**
 * 医生服务明细实体
 * 
 */
public class DoctorServiceModel {
	private String id;
	private String userName;
	private String doctorId;
	private String type;
	private String beginTime;
	private String endTime;
	private String serviceTime;
	private String satisfaction;
	/**
	 * isSet and setMoney are separate Strings. Nothing here checks that one is filled when the
	 * other is, and setMoney is text, so amounts must be parsed before any arithmetic.
	 */
	private String isSet;
	private String setMoney;
	private String time;
	private String subscribeType;

	public DoctorServiceModel() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getIsSet() {
		return isSet;
	}

	public void setIsSet(String isSet) {
		this.isSet = isSet;
	}

	public String getSetMoney() {
		return setMoney;
	}

	public void setSetMoney(String setMoney) {
		this.setMoney = setMoney;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSubscribeType(String subscribeType) {
		this.subscribeType = subscribeType;
	}

}
