package com.jalbetia.util;

/**
 * Callbacks of one server request; onStart runs on the caller's thread, the others on the main
 * thread.
 */
public interface ResponseHandler<T> {
	void onStart();

	void onSuccess(T content, boolean isCache);

	void onFailed(Object error);
}
