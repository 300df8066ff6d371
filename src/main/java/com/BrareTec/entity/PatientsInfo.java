/*
 * Carries one outpatient appointment as a Serializable bean, so the whole object can go into a
 * Bundle or Intent extra. It holds the patient's details (real name, id card number, sex, age,
 * image, address), reserve, subscribe and confirm times, type, total, remarks, password and a
 * schedule id. Every value, including age and total, is text with null as its default.
 */
package com.BrareTec.entity;

import java.io.Serializable;

/**
 * 门诊预约信息实体
 * 
 */
public class PatientsInfo implements Serializable {
	/**
	 * idCardNo is serialized along with the other fields wherever the object is passed.
	 */
	private String idCardNo;
	/**
	 * patient_sex and patient_age keep their underscores in the accessor names (getPatient_sex,
	 * getPatient_age), unlike the camelCase fields. Renaming a field means renaming its accessors
	 * too.
	 */
	private String patient_sex;
	private String patient_age;
	/**
	 * doctorIsRead is text rather than boolean, so checks on it compare strings and must allow for
	 * null.
	 */
	private String doctorIsRead;
	private String realName;
	private String reserveTime;
	private String subscribeTime;
	private String subTotal;
	private String subscribeType;
	private String userRemark;
	private String id;
	private String userImage;
	/**
	 * satisfaction and doctorRemark can only be set; no getter returns them.
	 */
	private String satisfaction;
	private String confirmTime;
	/**
	 * password has both a getter and a setter, unlike Doctor's passWord, and it is serialized with
	 * the rest of the object.
	 */
	private String password;
	private String doctorRemark;
	private String address;
	/**
	 * No serialVersionUID is declared, so changing the fields changes the one the runtime derives,
	 * and older serialized copies stop deserializing.
	 */
	private String scheduleId;

	public PatientsInfo() {
		super();
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getPatient_sex() {
		return patient_sex;
	}

	public void setPatient_sex(String patient_sex) {
		this.patient_sex = patient_sex;
	}

	public String getPatient_age() {
		return patient_age;
	}

	public void setPatient_age(String patient_age) {
		this.patient_age = patient_age;
	}

	public String getDoctorIsRead() {
		return doctorIsRead;
	}

	public void setDoctorIsRead(String doctorIsRead) {
		this.doctorIsRead = doctorIsRead;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

	public String getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}

	public String getSubscribeType() {
		return subscribeType;
	}

	public void setSubscribeType(String subscribeType) {
		this.subscribeType = subscribeType;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDoctorRemark(String doctorRemark) {
		this.doctorRemark = doctorRemark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

}
