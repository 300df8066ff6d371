/*
 * Carries one phone-consultation service record as a Serializable bean of String fields. It holds
 * begin and end time, service time, isRead and doctorIsRead, a remark and its status,
 * satisfaction, a file name and url, and the user's id, names and image. Only beginTime,
 * doctorIsRead, id, nickName, remarkStatus, satisfaction, serviceTime, userImage and subTotal have
 * getters. The other fields can be set but not read back through this class.
 */
package com.BrareTec.entity;

import java.io.Serializable;

/**
 * 电话咨询服务记录实体
 * 
 */
public class ServiceRecord implements Serializable {
	private String beginTime;
	private String doctorId;
	private String doctorIsRead;
	private String endTime;
	/**
	 * fileName and url are stored as given, and nothing here ties one to the other.
	 */
	private String fileName;
	private String id;
	private String isDelete;
	/**
	 * isRead and doctorIsRead are separate String fields, and only doctorIsRead has a getter.
	 */
	private String isRead;
	private String nickName;
	private String remark;
	private String remarkStatus;
	private String satisfaction;
	private String serviceTime;
	private String updateTime;
	private String url;
	private String userId;
	private String userImage;
	/**
	 * userName, userRealName and nickName are three separate fields, and only nickName can be read
	 * back.
	 */
	private String userName;
	private String userRealName;
	/**
	 * subTotal is text, so any sum over records needs a parse that copes with null.
	 */
	private String subTotal;

	public ServiceRecord() {
		super();
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorIsRead() {
		return doctorIsRead;
	}

	public void setDoctorIsRead(String doctorIsRead) {
		this.doctorIsRead = doctorIsRead;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemarkStatus() {
		return remarkStatus;
	}

	public void setRemarkStatus(String remarkStatus) {
		this.remarkStatus = remarkStatus;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public String getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}

}
