/*
 * Holds one record as five string fields, filled either by the five-argument constructor or by
 * setters after the empty constructor.
 */
package com.BrareTec.entity;

public class Bespeak {
	private String id;
	private String date;
	private String total;
	private String inventory;
	private String dayTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	/**
	 * Arguments map to fields in declaration order and are stored unchecked, so null or blank
	 * values are kept as given.
	 */
	public Bespeak(String id, String date, String total, String inventory,
			String dayTime) {
		super();
		this.id = id;
		this.date = date;
		this.total = total;
		this.inventory = inventory;
		this.dayTime = dayTime;
	}

	/**
	 * Lists all five fields by name, with unset ones shown as null.
	 */
	@Override
	public String toString() {
		return "Bespeak [id=" + id + ", date=" + date + ", total=" + total
				+ ", inventory=" + inventory + ", dayTime=" + dayTime + "]";
	}

	/**
	 * Leaves every field null until a setter runs.
	 */
	public Bespeak() {
		super();
	}

}
