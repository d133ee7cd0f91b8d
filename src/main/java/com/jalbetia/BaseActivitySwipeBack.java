/*
 * Feeds every touch to a GestureDetector made on the first dispatched event, and finishes the
 * screen on a fling that moves right past the minimum and more than twice as far sideways as up or
 * down.
 */
package com.jalbetia;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A screen that closes on a rightward fling.
 */
public abstract class BaseActivitySwipeBack extends BaseActivity {
	/** Minimum horizontal travel of a fling, in dp. */
	private static final int MIN_DISTANCE_DP = 100;
	private GestureDetector mGestureDetector;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector == null) {
			// Converted to pixels once: at density 2.0 a fling must cover more than 200 px.
			final float minDistance = MIN_DISTANCE_DP * getResources().getDisplayMetrics().density;
			mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// Without both end points the travel can't be measured, so the fling is left
					// alone.
					if (e1 == null || e2 == null) {
						return false;
					}
					float dx = e2.getX() - e1.getX();
					float dy = e2.getY() - e1.getY();
					// Rightward and clearly horizontal.
					if (dx > minDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
						finish();
						return true;
					}
					return false;
				}
			});
		}
		// Its result is ignored, so each event still reaches the views.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
