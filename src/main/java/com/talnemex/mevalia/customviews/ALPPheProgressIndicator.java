/*
 * Draws a circular progress gauge: a thin outer ring plus a thicker arc that starts at the top and
 * sweeps clockwise by mProgress percent of a full turn. onSizeChanged derives the ring radius and
 * the arc's bounding box from the view size, and onDraw only reads those fields, so it depends on
 * a size pass having run first. setProgress either stores the value and redraws, or starts an
 * inner Animation that rewrites mProgress on every frame and requests redraws until it reaches the
 * target. init also prepares two text paints, a thin typeface and a text value.
 */
package com.talnemex.mevalia.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.utils.ALPUtils;

public class ALPPheProgressIndicator extends View {

	private static final int ANIM_DURATION = 1000;
	/**
	 * Stroke-only paint for the full outer ring, 3 dp wide.
	 */
	private Paint mCirclePaint;
	private Paint mProgressPaint;
	private float mCircleRadius;
	/**
	 * Percentage of the ring to fill: 100 is a full circle, and values above 100 sweep more than
	 * one turn.
	 */
	private double mProgress;
	private float mCircleCenterX, mCircleCenterY;
	private int mCircleColor;
	/**
	 * Square bounds for the progress arc, inset inside the outer ring so the thicker stroke sits
	 * within it.
	 */
	private RectF mProgressOverlay;
	private int mStrokeWidthOutherCircle;
	private Paint mTextPaint;
	private Paint mTextPaintMg;
	private int mStrokeWidthIndicator;
	private String mPheText;

	public ALPPheProgressIndicator(Context context) {
		super(context);
		init(context);
	}

	public ALPPheProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ALPPheProgressIndicator(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mProgress = 20;
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(getResources().getColor(R.color.slide_menu_outher_ring));
		mCirclePaint.setStyle(Paint.Style.STROKE);
		// The dp value is truncated to whole pixels, and onSizeChanged also uses it to inset the
		// arc.
		mStrokeWidthOutherCircle = (int) ALPUtils.convertDpToPixel(3, context);
		mCirclePaint.setStrokeWidth(mStrokeWidthOutherCircle);
		
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setColor(getResources().getColor(R.color.slide_menu_indicator));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mStrokeWidthIndicator = (int)ALPUtils.convertDpToPixel(8, context); 
		mProgressPaint.setStrokeWidth(mStrokeWidthIndicator);
		
		// Text size 80 is passed to Paint.setTextSize, so it is in pixels and does not scale with
		// screen density.
		mTextPaint = new ALPTextPaint(getResources().getColor(R.color.slide_menu_font_color),80);
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf"); 
		mTextPaint.setTypeface(typeface);
		mTextPaint.setTextScaleX(0.8f);
		mTextPaintMg = new ALPTextPaint(getResources().getColor(R.color.slide_menu_font_color),40);
		mPheText = "181";
		
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The ring's diameter is half the view width and is set by width alone; the height only
		// moves the centre.
		mCircleRadius = (float) getWidth() / 4;
		mCircleCenterX = getWidth() / 2;
		mCircleCenterY = getHeight() / 2;
		float multiplicator = 1.8f;
		// The arc's half-size is the radius minus 1.8 outer strokes. For example, a width of 400
		// px and a 6 px stroke give a radius of 100 and a half-size of 100 - 10.8 = 89.2.
		mProgressOverlay = new RectF(mCircleCenterX - (mCircleRadius - mStrokeWidthOutherCircle * multiplicator), mCircleCenterY
				- (mCircleRadius - mStrokeWidthOutherCircle * multiplicator), mCircleCenterX
				+ (mCircleRadius - mStrokeWidthOutherCircle * multiplicator), mCircleCenterY
				+ (mCircleRadius - mStrokeWidthOutherCircle * multiplicator));		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius, mCirclePaint);
		// Converts the percentage to degrees. For example, 25 gives 90 and 100 gives 360.
		float sweep = (float) (360 * mProgress * 0.01f);
		// In Android canvas angles, 270 is twelve o'clock. useCenter is false, so only the arc
		// stroke is drawn and no wedge.
		canvas.drawArc(mProgressOverlay, 270,sweep, false, mProgressPaint);
	}

	public void setProgress(int progress, boolean animate){
		if(!animate){
			setProgress(progress);
		}else{
			animateAndSetProgress(progress);
		}
	}

	/**
	 * The animation always starts from 0, so progress is redrawn from empty even when the old
	 * value was higher.
	 */
	private void animateAndSetProgress(int progress) {
		ALPProgressAnimationTest anim = new ALPProgressAnimationTest(progress);
		this.startAnimation(anim);	
		// The target is stored at once. Each animation frame overwrites mProgress on its way from
		// 0 to this same value.
		mProgress = progress;

	}

	public void setProgress(double progress) {
		mProgress = progress;	
		invalidate();
	}

	private class ALPProgressAnimationTest extends Animation {

		private int mStart;
		private int mEnd;
		private static final long ANIM_DURATION = 1000;
		private static final float SPEED = 0.2f;

		public ALPProgressAnimationTest(int end) {
			this(0, end);
		}

		public ALPProgressAnimationTest(int start, int end) {
			mStart = start;
			mEnd = end;
			// The duration is the distance divided by 0.2 and is in milliseconds. For example,
			// going from 0 to 50 takes 250 ms, and equal start and end values give a duration of
			// 0.
			float duration = Math.abs(mEnd - mStart) / SPEED;
			this.setDuration((long) (duration));
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Linear blend between start and end. For example, an end of 50 at interpolatedTime
			// 0.5 gives 25, which the posted invalidate makes onDraw show.
			mProgress = mStart + (mEnd - mStart) * interpolatedTime;
			postInvalidate();
		}
	}
	
	/**
	 * Anti-aliased fill paint with a given colour and a text size in pixels.
	 */
	private class ALPTextPaint extends Paint{
		
		public ALPTextPaint(int textColor, float textSize){
			setFlags(Paint.ANTI_ALIAS_FLAG);
			setStyle(Paint.Style.FILL);
			setColor(textColor);
			setTextSize(textSize);	
		}
	}
}
