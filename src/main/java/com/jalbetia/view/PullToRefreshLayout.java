package com.jalbetia.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps one PullableListView. Pulling down at the list's top past a threshold and releasing
 * refreshes; pulling up at its bottom loads more. The header and footer status texts are added in
 * code and slide in with the content (translationY). Only one refresh or load runs at a time.
 */
public class PullToRefreshLayout extends RelativeLayout {
	private static final int STATE_IDLE = 0;
	private static final int STATE_REFRESHING = 1;
	private static final int STATE_LOADING = 2;
	/** Showing the result text before hiding. */
	private static final int STATE_DONE = 3;

	private int mState = STATE_IDLE;
	private OnRefreshListener mListener;
	private PullableListView mContent;
	private TextView mHeader;
	private TextView mFooter;
	/** Header/footer height and the pull distance needed to trigger, in px. */
	private float mHeaderHeight;
	private float mThreshold;
	private int mTouchSlop;
	/** Current offset: > 0 shows the header, < 0 the footer. */
	private float mPullY;
	private float mDownY;
	private float mLastY;
	private boolean mMoved;
	private boolean mPulling;
	private ValueAnimator mAnimator;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = 50 * density;
		mThreshold = 60 * density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = (PullableListView) getChildAt(0);
		mHeader = addStatusView(ALIGN_PARENT_TOP, "下拉刷新");
		mFooter = addStatusView(ALIGN_PARENT_BOTTOM, "上拉加载更多");
		setOffset(0);
	}

	private TextView addStatusView(int rule, String text) {
		TextView v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.parseColor("#666666"));
		v.setTextSize(14);
		v.setText(text);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeaderHeight);
		lp.addRule(rule);
		addView(v, lp);
		return v;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Shows the refreshing header and calls onRefresh, as if the user had pulled. */
	public void autoRefresh() {
		if (mState != STATE_IDLE) {
			return;
		}
		setOffset(mThreshold);
		release();
	}

	public void refreshFinish(int state) {
		finish(state);
	}

	public void loadmoreFinish(int state) {
		finish(state);
	}

	/** Ends the running refresh or load (whichever it is): shows the result briefly, then hides. */
	private void finish(int state) {
		if (mState != STATE_REFRESHING && mState != STATE_LOADING) {
			return;
		}
		if (mState == STATE_REFRESHING) {
			mHeader.setText(state == 0 ? "刷新成功" : "刷新失败");
		} else {
			mFooter.setText(state == 0 ? "加载成功" : "加载失败");
		}
		mState = STATE_DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mState = STATE_IDLE;
				moveTo(0);
			}
		}, 500);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mAnimator != null && mState == STATE_IDLE) {
				mAnimator.cancel();
			}
			mDownY = mLastY = y;
			mMoved = false;
			mPulling = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// pointer 0 may change: take the next move as a new start
			mLastY = Float.NaN;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Float.isNaN(mLastY) ? 0 : y - mLastY;
			mLastY = y;
			mMoved = mMoved || Math.abs(y - mDownY) > mTouchSlop;
			if (mState != STATE_IDLE || !mMoved) {
				break;
			}
			if (!mPulling && (mPullY != 0 || dy > 0 && mContent.canPullDown() || dy < 0 && mContent.canPullUp())) {
				mPulling = true;
				sendToContent(ev, MotionEvent.ACTION_CANCEL);
			}
			if (mPulling) {
				// half the finger's move, kept on the side the pull started on
				boolean down = mPullY > 0 || mPullY == 0 && dy > 0;
				float p = mPullY + dy / 2;
				p = down ? Math.max(p, 0) : Math.min(p, 0);
				setOffset(p);
				if (p == 0) {
					// back at rest: the list scrolls again from here
					mPulling = false;
					sendToContent(ev, MotionEvent.ACTION_DOWN);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// no longer pulling before release, so setOffset keeps release's status text
			boolean pulled = mPulling;
			mPulling = false;
			if (mState == STATE_IDLE && mPullY != 0) {
				release();
			}
			if (pulled) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void sendToContent(MotionEvent ev, int action) {
		MotionEvent e = MotionEvent.obtain(ev);
		e.setAction(action);
		super.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Starts a refresh or load if pulled far enough, else slides back. */
	private void release() {
		if (mPullY >= mThreshold) {
			mState = STATE_REFRESHING;
			mHeader.setText("正在刷新...");
			moveTo(mHeaderHeight);
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (mPullY <= -mThreshold) {
			mState = STATE_LOADING;
			mFooter.setText("正在加载...");
			moveTo(-mHeaderHeight);
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		} else {
			moveTo(0);
		}
	}

	private void moveTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPullY, target).setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/** Moves the list by p and the header/footer along with it; texts follow while pulling. */
	private void setOffset(float p) {
		mPullY = p;
		mContent.setTranslationY(p);
		mHeader.setTranslationY(p - mHeaderHeight);
		mFooter.setTranslationY(p + mHeaderHeight);
		if (mPulling) {
			mHeader.setText(p >= mThreshold ? "释放立即刷新" : "下拉刷新");
			mFooter.setText(-p >= mThreshold ? "释放立即加载" : "上拉加载更多");
		}
	}
}
