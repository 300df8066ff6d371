/*
 * Holds one reply in a doctor–patient exchange. It stores the comment text and time, the author's
 * id, name, image and sex, and the id and name of the user being replied to. fcount, infoId and
 * isPass can only be set, not read back through this class.
 */
package com.BrareTec.entity;

/**
 * 医患交流回复实体
 * 
 */
public class InteractionDetail {
	private String comment;
	private String commentTime;
	private String fcount;
	private String id;
	private String infoId;
	private String isPass;
	/**
	 * userId and userName describe the author, while toUserId and toUserName describe the
	 * addressee. Each pair is set on its own, and the to fields stay null unless set.
	 */
	private String userId;
	private String userName;
	private String toUserName;
	private String toUserId;
	/**
	 * Kept as the text it was set to; turning it into an image is left to the caller.
	 */
	private String userImage;
	private String userSex;

	public InteractionDetail() {
		super();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setFcount(String fcount) {
		this.fcount = fcount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

}
