package com.jalbetia.bean;

import java.io.Serializable;

/**
 * One news channel. selected is 1 for a channel of the user, 0 for another channel; orderId is its
 * place in its list.
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int orderId;
	public int selected;

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
