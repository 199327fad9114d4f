/*
 * A small stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), written for this
 * project: a "behind" (menu) container under an "above" (content) one. Open, the menu shows and the
 * content is moved right so only the behind offset of it stays visible; closed, it covers the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		void onOpen();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mTouchMode = TOUCHMODE_FULLSCREEN;
	private int mBehindOffset;
	private OnOpenListener mOnOpenListener;
	private boolean mOpen;
	private float mDownX;
	private float mDownY;
	/** True while a touch that started on the visible strip of the open content goes on. */
	private boolean mCloseOnUp;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	public void setContent(int layoutResId) {
		mAbove.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mAbove, true);
	}

	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	/** Only LEFT exists; the mode, shadow and fade settings are accepted and ignored. */
	public void setMode(int mode) {}
	public void setShadowWidthRes(int resId) {}
	public void setShadowDrawable(int resId) {}
	public void setFadeDegree(float fadeDegree) {}

	/** The menu is as wide as the screen less this offset, which the open content keeps visible. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
		mBehind.requestLayout();
		applyState();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public void showContent() {
		mOpen = false;
		applyState();
	}

	/** Not animated. */
	public void toggle(boolean animate) {
		if (mOpen) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		mOpen = true;
		applyState();
		if (mOnOpenListener != null) {
			mOnOpenListener.onOpen();
		}
	}

	private void applyState() {
		mBehind.setVisibility(mOpen ? View.VISIBLE : View.INVISIBLE);
		mAbove.setTranslationX(mOpen ? Math.max(0, getWidth() - mBehindOffset) : 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return true;
	}

	/**
	 * A rightward swipe on the closed content opens the menu (TOUCHMODE_FULLSCREEN only); a tap on
	 * the visible strip of the open content closes it. True when the gesture is taken over.
	 */
	private boolean handleTouch(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mCloseOnUp = mOpen && mDownX >= mAbove.getTranslationX();
		} else if (action == MotionEvent.ACTION_MOVE && !mOpen && mTouchMode == TOUCHMODE_FULLSCREEN) {
			float dx = ev.getX() - mDownX;
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				showMenu();
				return true;
			}
		} else if (action == MotionEvent.ACTION_UP && mCloseOnUp) {
			mCloseOnUp = false;
			showContent();
			return true;
		}
		return mCloseOnUp;
	}
}
