/*
 * Holds one hospital as a bean of String fields that default to null. Only firstLetter, index,
 * hospitalLevelName, hospitalRankName, id and name can be read back. city, hospitalLevel,
 * isMedicare, province and type can only be set.
 */
package com.BrareTec.entity;

/**
 * 医院实体
 * 
 */
public class Hospital {
	private String city;
	private String firstLetter;
	/**
	 * Set separately from firstLetter, and nothing here derives it. Whoever fills the object must
	 * set both, or getIndex returns null, and after changing firstLetter must update index too.
	 */
	private String index;// 首字母索引，取firstLetter的第一个字符
	/**
	 * hospitalLevel and hospitalLevelName are set independently, and only the name has a getter.
	 */
	private String hospitalLevel;
	private String hospitalLevelName;
	private String hospitalRankName;
	private String id;
	private String isMedicare;
	private String name;
	private String province;
	private String type;

	public Hospital() {
		super();
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setHospitalLevel(String hospitalLevel) {
		this.hospitalLevel = hospitalLevel;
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

	public void setIsMedicare(String isMedicare) {
		this.isMedicare = isMedicare;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setType(String type) {
		this.type = type;
	}

}
