package com.jalbetia.util;

/**
 * One server request: the method name and its positional parameters.
 */
public class RequestVo {
	public String mRequestMethod;
	public Object[] mRequestParam;
}
