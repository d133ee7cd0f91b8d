package com.jalbetia.bean;

/**
 * A two-column row of an article: a key on the left, its value on the right.
 */
public class TableBean {
	private String tableLeft;
	private String tableRight;

	public TableBean(String tableLeft, String tableRight) {
		this.tableLeft = tableLeft;
		this.tableRight = tableRight;
	}

	public String getTableLeft() {
		return tableLeft;
	}

	public String getTableRight() {
		return tableRight;
	}
}
