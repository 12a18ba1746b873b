/*
 * A WebView that hides zoom controls, turns quick horizontal strokes into swipe callbacks, marks
 * keyboard input as a web password field, and can swap in its own action-mode callback. Touch
 * handling runs the normal WebView logic first. It then records the start point and time on
 * ACTION_DOWN and tests the stroke on ACTION_UP. Callers set the public fields onSwipeListener and
 * ActionModeCallback; while either is null, its feature is off.
 */
package com.handmark.pulltorefresh.library.tfd;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class TfdWebView extends WebView {

	
	public abstract static class OnSwipeListener {
		public abstract void onSwipeBack();

		public abstract void onSwipeForward();
	}
	
	public TfdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TfdWebView(Context context) {
		super(context);
		init();
	}

	public TfdWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setBuiltInZoomControls(false);
		
		// setDisplayZoomControls exists only from API 11, so the guard keeps older devices from
		// failing on a missing method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setDisplayZoomControls(false);
		}
	}

	/**
	 * Milliseconds, since it is compared with a difference of MotionEvent event times.
	 */
	private final int MAX_TIME = 400;
	public OnSwipeListener onSwipeListener;


	/**
	 * Start of the current gesture, set on ACTION_DOWN and read on ACTION_UP.
	 */
	long t0;
	float x0;
	float y0;
	
	private float lastTouchX;
	private float lastTouchY;
	
	private final int MIN_X_DP = 80;
	private final int MAX_Y_DP = 30;

	/**
	 * Zero means the dp thresholds have not yet been converted to pixels; onTouchEvent fills them
	 * on the first touch.
	 */
	private float minXpx = 0;
	private float maxYpx = 0;
	
	private boolean hasMoved = false;
	/**
	 * Sticky: once true it stays true until the next ACTION_DOWN resets it. The 10 is in raw
	 * pixels and is measured from the down position.
	 */
	private boolean moved(MotionEvent evt) {
		return hasMoved || Math.abs(evt.getX() - lastTouchX) > 10 || Math.abs(evt.getY() - lastTouchY) > 10;
	}
	
	/**
	 * For example, at density 2.0, 80 dp becomes 160 px.
	 */
	private float pxFromDp(float dp) {
		return dp * getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (!hasFocus())
			requestFocus();

		if (minXpx == 0) {
			minXpx = pxFromDp(MIN_X_DP);
			maxYpx = pxFromDp(MAX_Y_DP);
		}
		
		// The WebView's own scrolling and clicking run on every event; swipe detection is only
		// added on top.
		boolean canceled = super.onTouchEvent(evt);
		
		// A non-clickable view gets no swipe detection.
		if (isClickable()) {
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN: {			
				lastTouchX = evt.getX();
				lastTouchY = evt.getY();
				x0 = evt.getX();
				y0 = evt.getY();
				t0 = evt.getEventTime();
				hasMoved = false;
				break;
				}
			case MotionEvent.ACTION_MOVE: {
				hasMoved = moved(evt);
				break;
				}
			case MotionEvent.ACTION_UP:
			{
				float cX = evt.getX();
				float cY = evt.getY();
				long cT = evt.getEventTime();

				// Example at density 2: down at (300, 200) and up at (100, 230) within 400 ms
				// gives dX=200 > 160 and dY=30 < 100. The end is left of the start, so
				// onSwipeForward fires.
				float dX = Math.abs(x0 - cX);
				float dY = Math.abs(y0 - cY);

				long dT = cT - t0;

				// A fast, mostly horizontal stroke counts as a swipe
				if (dX > minXpx && dY < dX / 2 && dT < MAX_TIME
						&& onSwipeListener != null) {

					// A stroke to the right (start left of end) means back; a stroke to the left
					// means forward.
					if (x0 < cX)
						onSwipeListener.onSwipeBack();
					else
						onSwipeListener.onSwipeForward();
				}

				break;
				}
			}
		}
		
		// A clickable view always claims the event, so it keeps getting the rest of the gesture
		// even when the WebView itself declined ACTION_DOWN.
		return canceled || isClickable();
	}

	@Override
	public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
		// The super call fills outAttrs first; only the variation bits are then overwritten, while
		// the class and flag bits stay.
		InputConnection ic = super.onCreateInputConnection(outAttrs);

		// Replace the text variation with the web password one
		outAttrs.inputType &= ~InputType.TYPE_MASK_VARIATION;
		outAttrs.inputType |= InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;

		return ic;
	}

	/**
	 * When set, this replaces whatever callback the page or framework passes to startActionMode.
	 */
	public ActionMode.Callback ActionModeCallback;

	@Override
	public ActionMode startActionMode(final ActionMode.Callback callback) {
		ActionMode result;

		// From KitKat on, with a replacement set, the parent is asked directly with the
		// replacement. A detached view has no parent, so no action mode starts and null is
		// returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ActionModeCallback != null) {
			final ViewParent parent = getParent();

			if (parent == null)
				result = null;
			else
				result = parent.startActionModeForChild(this, ActionModeCallback);

		} else {
			// Otherwise the framework default runs with the caller's own callback.
			result = super.startActionMode(callback);
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public ActionMode startActionMode(final ActionMode.Callback callback, final int type) {
		// With a replacement callback, the typed overload from M on is routed to the one-argument
		// version, so the type is dropped and the same replacement applies. Without one, the
		// framework's typed version runs, as the one-argument super call would end up here again.
		if (ActionModeCallback == null)
			return super.startActionMode(callback, type);
		return startActionMode(callback);
	}
}
