package com.jalbetia.bean;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * One news item as the server sends it; rows are cached with LitePal, tagged with their channel in
 * localchannel.
 */
public class NewsBean extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String title;
	private String source;
	/** Epoch milliseconds as a string. */
	private String time;
	private int comments;
	/** 0 no picture, 1 a right thumbnail, 2 one large picture, 3 up to three pictures. */
	private int type;
	private String pictures;
	private String url;
	private String localchannel;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalchannel() {
		return localchannel;
	}

	public void setLocalchannel(String localchannel) {
		this.localchannel = localchannel;
	}
}
