/*
 * Holds one illness entry in public string fields with accessors, plus pinyin fields and an
 * ischeck selection flag that starts as "0".
 */
package com.BrareTec.entity;

import java.io.Serializable;

/**
 * 疾病实体，服务疾病选择
 * 
 */

public class Illness implements Serializable {

	public String id;
	public String code;
	public String name;
	public String deptCode;
	public String advise;
	public String firstLetter;// 拼音简码
	public String index;// 排序
	/**
	 * Every constructor leaves this at "0", so only setIscheck or a direct write to the public
	 * field changes it.
	 */
	public String ischeck = "0";

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * This field is declared among the methods. setPinYinName assigns it without "this" because
	 * its parameter differs only in letter case.
	 */
	public String PinYinName;// 拼音

	public Illness() {
		super();

	}

	/**
	 * Sets only name, so every other field stays null except ischeck.
	 */
	public Illness(String name) {

		this.name = name;
	}

	public Illness(String name, String PinYinName) {

		this.name = name;
		this.PinYinName = PinYinName;
	}

	/**
	 * Does not set index or PinYinName, so both stay null.
	 */
	public Illness(String id, String code, String name, String deptCode,
			String advise, String firstLetter) {
		super();
		this.id = id;
		this.code = code;
		this.name = name;
		this.deptCode = deptCode;
		this.advise = advise;
		this.firstLetter = firstLetter;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public String getPinYinName() {
		return PinYinName;
	}

	public void setPinYinName(String pinYinName) {
		PinYinName = pinYinName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getAdvise() {
		return advise;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * Leaves out PinYinName and ischeck, so two entries that differ only in those print alike.
	 */
	@Override
	public String toString() {
		return "Illness [id=" + id + ", code=" + code + ", name=" + name
				+ ", deptCode=" + deptCode + ", advise=" + advise
				+ ", firstLetter=" + firstLetter + ", index=" + index + "]";
	}

}
