/*
 * Serializable bean whose only member is a fixed serialVersionUID.
 */
package com.jalbetia.bean;

import java.io.Serializable;

public class NewsDetailBean implements Serializable{
	private static final long serialVersionUID = 1L;
}
