/*
 * Holds one posted entry as twelve strings, including author details, content, issue time, and
 * click and comment counts. It is Serializable and is built either empty and filled by setters, or
 * all at once by the twelve-argument constructor. Nothing here parses or validates the values.
 */
package com.BrareTec.entity;

import java.io.Serializable;

/**
 * 医患交流实体
 * 
 */
public class Interaction implements Serializable {
	private String id;
	private String titleName;
	private String author;
	private String userId;
	private String authorSex;
	private String userImage;
	/**
	 * The field is spelled coontent, and its getter, setter and toString label use the same
	 * spelling.
	 */
	private String coontent;
	private String issueTime;
	private String deptCode;
	/**
	 * clickCount and commCount are strings, so incrementing one requires parsing it first, for
	 * example "7" to 7, and then converting it back.
	 */
	private String clickCount;
	private String commCount;
	private String rank;

	/**
	 * Leaves all twelve fields null.
	 */
	public Interaction() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthorSex() {
		return authorSex;
	}

	public void setAuthorSex(String authorSex) {
		this.authorSex = authorSex;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCoontent() {
		return coontent;
	}

	public void setCoontent(String coontent) {
		this.coontent = coontent;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getCommCount() {
		return commCount;
	}

	public void setCommCount(String commCount) {
		this.commCount = commCount;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	/**
	 * Prints every field in declaration order, with nulls included.
	 */
	@Override
	public String toString() {
		return "Interaction [id=" + id + ", titleName=" + titleName
				+ ", author=" + author + ", userId=" + userId + ", authorSex="
				+ authorSex + ", userImage=" + userImage + ", coontent="
				+ coontent + ", issueTime=" + issueTime + ", deptCode="
				+ deptCode + ", clickCount=" + clickCount + ", commCount="
				+ commCount + ", rank=" + rank + "]";
	}

	/**
	 * Parameters follow field order, with content as the seventh argument and rank as the last.
	 * All twelve are strings, so a shifted argument still compiles but puts a value in the wrong
	 * field.
	 */
	public Interaction(String id, String titleName, String author,
			String userId, String authorSex, String userImage, String coontent,
			String issueTime, String deptCode, String clickCount,
			String commCount, String rank) {
		super();
		this.id = id;
		this.titleName = titleName;
		this.author = author;
		this.userId = userId;
		this.authorSex = authorSex;
		this.userImage = userImage;
		this.coontent = coontent;
		this.issueTime = issueTime;
		this.deptCode = deptCode;
		this.clickCount = clickCount;
		this.commCount = commCount;
		this.rank = rank;
	}

}
