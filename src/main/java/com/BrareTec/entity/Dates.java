/*
 * Pairs a date string with an int, numberStr, which stays 0 until setNumberStr is called.
 */
package com.BrareTec.entity;

public class Dates {
	private String dateStr;
	private int numberStr;
	
	public int getNumberStr() {
		return numberStr;
	}

	public void setNumberStr(int numberStr) {
		this.numberStr = numberStr;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
}
