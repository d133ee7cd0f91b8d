/*
 * Plain profile holder with a getter and setter for each field. Nothing here checks or converts
 * values, so fields such as sex, birthday and marriage keep whatever text they were given.
 */
package com.jalbetia.bean;

/**
 * The signed-in user's profile as the server sends it. Fields start as "" so a missing value
 * shows as empty text.
 */
public class UserBean {
	/**
	 * A setter can still store null, which replaces the empty default.
	 */
	private String userid = "";
	private String headPhoto = "";
	private String userName = "";
	private String phone = "";
	private String sex = "";
	private String birthday = "";
	private String work = "";
	private String marriage = "";

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Kept as text; no date parsing happens here.
	 */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
}
