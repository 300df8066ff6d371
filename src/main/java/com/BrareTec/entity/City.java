/*
 * Holds one province or city for the area picker, with every field a String that defaults to null.
 * The right-hand adapter shows only getName(). code, name and parentCode can be read back, while
 * id and hot can only be set.
 */
package com.BrareTec.entity;

/**
 * 省市实体，服务地区选择（省份的parentCode为root）
 * 
 */
public class City {
	private String code;
	private String id;
	private String name;
	private String parentCode;
	private String hot;

	public City() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

}
