/*
 * Holds one gift record as text: item name, amount, presentation time, username, wishes message
 * and image URL. amount has a setter but no getter, so it cannot be read back from this class.
 */
package com.BrareTec.entity;

/**
 * 礼物实体
 * 
 */
public class Gift {
	private String amount;
	private String itemName;
	private String presentationTime;
	private String username;
	private String wishes;
	/**
	 * Stored exactly as given; nothing here checks or loads the URL.
	 */
	private String imageUrl;

	public Gift() {
		super();
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPresentationTime() {
		return presentationTime;
	}

	public void setPresentationTime(String presentationTime) {
		this.presentationTime = presentationTime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWishes() {
		return wishes;
	}

	public void setWishes(String wishes) {
		this.wishes = wishes;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
