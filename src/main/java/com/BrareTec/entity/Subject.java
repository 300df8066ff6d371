package com.BrareTec.entity;

/**
 * 科室实体，服务科室选择（一级科室的parentCode为root）
 * 
 */
public class Subject {
	private String code;
	private String name;
	private String orderNo;
	private String parentCode;
	private String rank;

	public Subject() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

}
