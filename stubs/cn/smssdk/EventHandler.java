/*
 * Stand-in for SMSSDK's EventHandler: the app subclasses it to receive SMS code events.
 */
package cn.smssdk;

public class EventHandler {

	/** Called from a worker thread; result is SMSSDK.RESULT_COMPLETE or RESULT_ERROR (data a Throwable). */
	public void afterEvent(int event, int result, Object data) {
	}
}
