/*
 * Carries one doctor's profile as a Serializable bean, so the whole object can go into a Bundle or
 * Intent extra. Every value is kept as text with null as its default, including counts, flags and
 * dates, so readers parse or compare strings themselves. passWord is the only field that can be
 * set but not read back. toString prints the fields for logs.
 */
package com.BrareTec.entity;

import java.io.Serializable;

/**
 * 医生实体
 * 
 */
public class Doctor implements Serializable {
	/**
	 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
	 * removing or retyping a field makes copies serialized before the change fail to deserialize.
	 */
	private String address;
	private String attention;
	private String birthDay;
	private String city;
	private String commonNo;
	/**
	 * duty/dutyName, hospitalId/hospitalName, subjectCode/subjectName and title/titleName are each
	 * set independently. Nothing here keeps a pair in step, so code that fills one should fill the
	 * other.
	 */
	private String duty;
	private String dutyName;
	private String email;
	/**
	 * focusNum is a String like every other field, so any arithmetic on it needs a parse that
	 * copes with null and non-numeric text.
	 */
	private String focusNum;
	private String homeNumber;
	private String hospitalId;
	private String hospitalName;
	private String hospitalLevelName;
	private String hospitalRankName;
	/**
	 * DoctorCache has no id field and uses doctorId instead, so code copying between the two
	 * classes must map one name to the other.
	 */
	private String id;
	private String image;
	/**
	 * isExpert and isSign are text rather than boolean, so tests on them compare string values and
	 * must allow for null.
	 */
	private String isExpert;
	private String isSign;
	/**
	 * lastOnline, message, officePhone, online, registrationId, signDate, standard, address,
	 * commonNo, homeNumber and passWord have no field in DoctorCache.
	 */
	private String lastOnline;
	private String message;
	private String mobileNo;
	private String moods;
	private String name;
	private String officePhone;
	private String online;
	/**
	 * passWord has a setter but no getter. toString leaves it out, so it is not printed when a
	 * Doctor is converted to text.
	 */
	private String passWord;
	private String professionalNo;
	private String professionalFile;
	private String province;
	private String recordTime;
	private String registrationId;
	private String signDate;
	private String skilled;
	private String status;
	private String subjectCode;
	private String subjectName;
	private String title;
	private String titleName;
	private String userName;
	private String sex;
	private String satisfaction;
	private String standard;

	/**
	 * Every field starts as null; objects are filled only through the setters.
	 */
	public Doctor() {
		super();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCommonNo() {
		return commonNo;
	}

	public void setCommonNo(String commonNo) {
		this.commonNo = commonNo;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFocusNum() {
		return focusNum;
	}

	public void setFocusNum(String focusNum) {
		this.focusNum = focusNum;
	}

	public String getHomeNumber() {
		return homeNumber;
	}

	public void setHomeNumber(String homeNumber) {
		this.homeNumber = homeNumber;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalLevelName() {
		return hospitalLevelName;
	}

	public void setHospitalLevelName(String hospitalLevelName) {
		this.hospitalLevelName = hospitalLevelName;
	}

	public String getHospitalRankName() {
		return hospitalRankName;
	}

	public void setHospitalRankName(String hospitalRankName) {
		this.hospitalRankName = hospitalRankName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIsExpert() {
		return isExpert;
	}

	public void setIsExpert(String isExpert) {
		this.isExpert = isExpert;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getLastOnline() {
		return lastOnline;
	}

	public void setLastOnline(String lastOnline) {
		this.lastOnline = lastOnline;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getMoods() {
		return moods;
	}

	public void setMoods(String moods) {
		this.moods = moods;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getProfessionalNo() {
		return professionalNo;
	}

	public void setProfessionalNo(String professionalNo) {
		this.professionalNo = professionalNo;
	}

	public String getProfessionalFile() {
		return professionalFile;
	}

	public void setProfessionalFile(String professionalFile) {
		this.professionalFile = professionalFile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public String getSkilled() {
		return skilled;
	}

	public void setSkilled(String skilled) {
		this.skilled = skilled;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	/**
	 * Lists every field in declaration order except passWord. A field added to the class shows up
	 * in this text only if it is added here by hand.
	 */
	@Override
	public String toString() {
		return "Doctor [address=" + address + ", attention=" + attention
				+ ", birthDay=" + birthDay + ", city=" + city + ", commonNo="
				+ commonNo + ", duty=" + duty + ", dutyName=" + dutyName
				+ ", email=" + email + ", focusNum=" + focusNum
				+ ", homeNumber=" + homeNumber + ", hospitalId=" + hospitalId
				+ ", hospitalName=" + hospitalName + ", hospitalLevelName="
				+ hospitalLevelName + ", hospitalRankName=" + hospitalRankName
				+ ", id=" + id + ", image=" + image + ", isExpert=" + isExpert
				+ ", isSign=" + isSign + ", lastOnline=" + lastOnline
				+ ", message=" + message + ", mobileNo=" + mobileNo + ", moods="
				+ moods + ", name=" + name + ", officePhone=" + officePhone
				+ ", online=" + online + ", professionalNo=" + professionalNo
				+ ", professionalFile=" + professionalFile + ", province="
				+ province + ", recordTime=" + recordTime + ", registrationId="
				+ registrationId + ", signDate=" + signDate + ", skilled="
				+ skilled + ", status=" + status + ", subjectCode="
				+ subjectCode + ", subjectName=" + subjectName + ", title="
				+ title + ", titleName=" + titleName + ", userName=" + userName
				+ ", sex=" + sex + ", satisfaction=" + satisfaction
				+ ", standard=" + standard + "]";
	}

}
