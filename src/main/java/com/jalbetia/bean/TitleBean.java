package com.jalbetia.bean;

/**
 * A text block of an article: a heading (title is true) or a paragraph.
 */
public class TitleBean {
	private String value;
	private boolean title;

	public TitleBean(String value, boolean title) {
		this.value = value;
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public boolean isTitle() {
		return title;
	}
}
