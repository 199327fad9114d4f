/*
 * Android Animation with a fixed 1000 ms duration that computes, on each frame, a value blended
 * linearly from a start value (0 by default) to an end value.
 */
package com.talnemex.mevalia.customviews;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ALPProgressAnimation extends Animation {

	private static final long ANIM_DURATION = 1000;
	private static final float SPEED = 0.5f;
	private int mStart;
	private int mEnd;

	public ALPProgressAnimation(int end) {
		this(0, end);
	}

	public ALPProgressAnimation(int start, int end) {
		mStart = start;
		mEnd = end;
		this.setDuration(ANIM_DURATION);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// For example, start 0 and end 80 at interpolatedTime 0.25 give 20.
		float tempProgress = mStart + (mEnd - mStart) * interpolatedTime;
	}
}
