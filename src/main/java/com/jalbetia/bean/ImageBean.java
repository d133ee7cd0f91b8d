package com.jalbetia.bean;

import java.io.Serializable;

/**
 * An image of an article. id is its position among the article's images, set when it is shown.
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private int width;
	private int height;
	private int id;

	public ImageBean(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
