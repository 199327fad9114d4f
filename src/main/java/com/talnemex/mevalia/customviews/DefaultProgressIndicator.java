/*
 * Draws a pie-style progress indicator: a filled black disc with a thin grey outline, and an
 * orange wedge from twelve o'clock whose angle is the integer mProgress taken as a percentage of
 * 360 degrees. onSizeChanged computes the disc radius and the wedge bounds from the view width,
 * and onDraw reuses them. setProgress stores the value and triggers a redraw.
 */
package com.talnemex.mevalia.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.utils.ALPUtils;

public class DefaultProgressIndicator extends View {

	private Paint mCirclePaint;
	private Paint mProgressPaint;
	private float mCircleRadius;
	private int mProgress;
	private float mCircleCenterX, mCircleCenterY;
	private int mCircleColor;
	private RectF mProgressOverlay;
	private Paint mStrokePaint;
	private int mStrokeWidth;

	public DefaultProgressIndicator(Context context) {
		super(context);
		init(context);
	}

	public DefaultProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DefaultProgressIndicator(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Starts at 20 so the wedge is visible before any setProgress call.
	 */
	private void init(Context context) {
		mProgress = 20;
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(getResources().getColor(R.color.black));
		mCirclePaint.setStyle(Paint.Style.FILL);

		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setColor(getResources().getColor(R.color.orange_dark));
		mProgressPaint.setStyle(Paint.Style.FILL);

		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokeWidth = (int) ALPUtils.convertDpToPixel(2, context);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setColor(getResources().getColor(R.color.grey_light));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The radius is half the width minus one stroke, so the outline stays inside the view. For
		// example, a width of 200 px with a 4 px stroke gives a radius of 96.
		mCircleRadius = (getWidth() / 2) - mStrokeWidth;
		mCircleCenterX = getWidth() / 2;
		mCircleCenterY = getHeight() / 2;

		// The wedge is inset one more stroke inside the disc. With the numbers above, its
		// half-size is 96 - 4 = 92.
		mProgressOverlay = new RectF(mCircleCenterX - (mCircleRadius - mStrokeWidth), mCircleCenterY
				- (mCircleRadius - mStrokeWidth), mCircleCenterX
				+ (mCircleRadius - mStrokeWidth), mCircleCenterY
				+ (mCircleRadius - mStrokeWidth));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Fill first, then the outline on the same circle, so the outline is painted over the
		// fill's edge.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius, mCirclePaint);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius, mStrokePaint);
		// For example, a progress of 50 gives 180 degrees.
		float sweep = mProgress * 360 * 0.01f;
		// useCenter true closes the arc through the centre, drawing a filled pie slice.
		canvas.drawArc(mProgressOverlay, 270,sweep, true, mProgressPaint);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}
}
