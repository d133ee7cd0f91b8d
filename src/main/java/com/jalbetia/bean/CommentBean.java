/*
 * Plain data holder for a comment. fastjson fills it through the setters, matched to JSON keys
 * such as comment_id and user_name, and the getters feed the views. Every value except isLike
 * stays as the text that was received.
 */
package com.jalbetia.bean;

import java.io.Serializable;

/**
 * One comment of a news item, as the server sends it (parsed by fastjson). isLike is 0 when the
 * user has not liked it, anything else when he has.
 */
public class CommentBean implements Serializable {
	/**
	 * Fixed, so a serialized copy can be read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String comment_id;
	private String user_name;
	private String head_photo;
	private String text;
	private String time;
	private String like;
	private int isLike;
	private String item_uuid;
	private String url;
	private String source;
	/**
	 * Unlike the snake-case fields, this one is camel case, so its JSON key is itemTitle.
	 */
	private String itemTitle;

	public String getComment_id() {
		return comment_id;
	}

	/**
	 * fastjson fills fields through setters like this one when parsing, so renaming a setter
	 * changes which key fills the field.
	 */
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public String getItem_uuid() {
		return item_uuid;
	}

	public void setItem_uuid(String item_uuid) {
		this.item_uuid = item_uuid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
}
