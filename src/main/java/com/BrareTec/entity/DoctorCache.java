/*
 * Holds a cached copy of a doctor's profile as String fields, plus cacheStatus and updateTime,
 * which Doctor does not have. Every other field has the same name as in Doctor, except that the
 * doctor's id is stored as doctorId. Several of Doctor's fields have no place here. Unlike Doctor
 * it is not Serializable and has no toString, so it cannot be put into a Bundle as a Serializable
 * extra and prints as the default object text.
 */
package com.BrareTec.entity;

/**
 * 医生资料缓存实体
 * 
 */
public class DoctorCache {
	private String attention;
	private String birthDay;
	private String city;
	/**
	 * No rule here ties duty to dutyName, hospitalId to hospitalName, subjectCode to subjectName
	 * or title to titleName. Each value is set on its own.
	 */
	private String duty;
	private String dutyName;
	private String focusNum;
	private String hospitalId;
	/**
	 * The field order differs from Doctor here, and at sex and email. Any copy between the two
	 * classes should match fields by name.
	 */
	private String hospitalLevelName;
	private String hospitalName;
	private String hospitalRankName;
	/**
	 * Where Doctor has id, this class has doctorId, so a copy between them must map one name to
	 * the other.
	 */
	private String doctorId;
	private String image;
	private String isExpert;
	private String isSign;
	private String mobileNo;
	private String moods;
	private String name;
	private String professionalFile;
	private String professionalNo;
	private String province;
	private String recordTime;
	private String satisfaction;
	private String skilled;
	private String status;
	private String sex;
	private String subjectCode;
	private String subjectName;
	private String title;
	private String titleName;
	private String userName;
	/**
	 * Neither cacheStatus nor updateTime has a counterpart in Doctor. Both are free text, and
	 * nothing here checks their format.
	 */
	private String cacheStatus;
	private String updateTime;
	private String email;

	/**
	 * Every field starts as null, and a getter whose field was never set returns null.
	 */
	public DoctorCache() {
		super();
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

	public String getFocusNum() {
		return focusNum;
	}

	public void setFocusNum(String focusNum) {
		this.focusNum = focusNum;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalLevelName() {
		return hospitalLevelName;
	}

	public void setHospitalLevelName(String hospitalLevelName) {
		this.hospitalLevelName = hospitalLevelName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalRankName() {
		return hospitalRankName;
	}

	public void setHospitalRankName(String hospitalRankName) {
		this.hospitalRankName = hospitalRankName;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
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

	public String getProfessionalFile() {
		return professionalFile;
	}

	public void setProfessionalFile(String professionalFile) {
		this.professionalFile = professionalFile;
	}

	public String getProfessionalNo() {
		return professionalNo;
	}

	public void setProfessionalNo(String professionalNo) {
		this.professionalNo = professionalNo;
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

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getCacheStatus() {
		return cacheStatus;
	}

	public void setCacheStatus(String cacheStatus) {
		this.cacheStatus = cacheStatus;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
