package com.jalbetia.util;

/**
 * A ResponseHandler of the reply text whose callbacks do nothing; callers override what they need.
 */
public class AsynResponseHandler implements ResponseHandler<String> {
	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(String content, boolean isCache) {
	}

	@Override
	public void onFailed(Object error) {
	}
}
