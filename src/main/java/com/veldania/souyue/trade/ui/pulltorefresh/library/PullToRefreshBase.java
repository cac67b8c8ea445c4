/*
 * Wraps one child view, built by the subclass, that fills this layout. dispatchTouchEvent measures
 * each gesture from finger-down to finger-up. A long enough downward stroke asks
 * isReadyForPullDown; an upward stroke in Mode.BOTH asks isReadyForPullUp. If the answer is yes,
 * it marks refreshing, has onRefreshing update the subclass's look, and calls the listener. No new
 * pull starts until onRefreshComplete clears the flag.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that refreshes when pulled: pulling down where it shows its start calls
 * onPullDownToRefresh; in Mode.BOTH, pulling up where it shows its end calls onPullUpToRefresh. It
 * stays refreshing until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far a finger must travel, in pixels, to count as a pull. */
	private static final int PULL_DISTANCE = 60;

	private final T refreshableView;
	private OnRefreshListener2<T> listener;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	/**
	 * While refreshing, touches still reach the child unless this is turned off.
	 */
	private boolean scrollingWhileRefreshing = true;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** Shows whether a refresh runs. */
	protected abstract void onRefreshing(boolean refreshing);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}

	public void onRefreshComplete() {
		refreshing = false;
		onRefreshing(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While refreshing with scrolling turned off, every touch is consumed here and never
		// reaches the child.
		if (refreshing && !scrollingWhileRefreshing) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !refreshing) {
			// Positive when the finger moved down: a press at y 100 lifted at y 180 gives 80, more
			// than 60, so it is a pull down.
			float pulled = event.getY() - downY;
			if (pulled > PULL_DISTANCE && isReadyForPullDown()) {
				// refreshing is set before the listener runs, so an onRefreshComplete called
				// inside the listener is not undone.
				refreshing = true;
				onRefreshing(true);
				listener.onPullDownToRefresh(this);
			} else if (pulled < -PULL_DISTANCE && mode == Mode.BOTH && isReadyForPullUp()) {
				refreshing = true;
				onRefreshing(true);
				listener.onPullUpToRefresh(this);
			}
		}
		// The event still goes to the child, so a pull also scrolls or taps the list as usual.
		return super.dispatchTouchEvent(event);
	}
}
