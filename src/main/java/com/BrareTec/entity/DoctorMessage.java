/*
 * Carries five counters as strings, set through the five-argument constructor or through setters.
 * It is Serializable, so instances can be written and read with Java serialization.
 */
package com.BrareTec.entity;

import java.io.Serializable;

/**
 * 
 * 医生信息
 * 
 *
 */
public class DoctorMessage implements Serializable {

	// 新增关注量
	private String newAttention;
	// 新增评价量
	private String newEvaluate;
	// 新增预约量
	private String newReserve;
	// 新增投诉量
	private String newItem;
	// 新增未回复咨询数
	private String newConsultQue;

	public String getNewAttention() {
		return newAttention;
	}

	public void setNewAttention(String newAttention) {
		this.newAttention = newAttention;
	}

	public String getNewEvaluate() {
		return newEvaluate;
	}

	public void setNewEvaluate(String newEvaluate) {
		this.newEvaluate = newEvaluate;
	}

	public String getNewReserve() {
		return newReserve;
	}

	public void setNewReserve(String newReserve) {
		this.newReserve = newReserve;
	}

	public String getNewItem() {
		return newItem;
	}

	public void setNewItem(String newItem) {
		this.newItem = newItem;
	}

	public String getNewConsultQue() {
		return newConsultQue;
	}

	public void setNewConsultQue(String newConsultQue) {
		this.newConsultQue = newConsultQue;
	}

	/**
	 * Prints every counter by name, and shows unset ones as the text null.
	 */
	@Override
	public String toString() {
		return "DoctorMessage [newAttention=" + newAttention + ", newEvaluate="
				+ newEvaluate + ", newReserve=" + newReserve + ", newItem="
				+ newItem + ", newConsultQue=" + newConsultQue + "]";
	}

	/**
	 * Parameter order is attention, evaluate, reserve, item, consultQue. All five are strings, so
	 * swapping two of them still compiles and puts a value in the wrong field.
	 */
	public DoctorMessage(String newAttention, String newEvaluate,
			String newReserve, String newItem, String newConsultQue) {
		super();
		this.newAttention = newAttention;
		this.newEvaluate = newEvaluate;
		this.newReserve = newReserve;
		this.newItem = newItem;
		this.newConsultQue = newConsultQue;
	}

	/**
	 * Leaves all five counters null rather than "0", so readers must handle null before parsing.
	 */
	public DoctorMessage() {
		super();
	}
	
}
