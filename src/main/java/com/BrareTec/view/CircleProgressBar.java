package com.BrareTec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 统计页的圆环进度条：灰色底环上，从顶部顺时针画出进度占最大值的比例。
 */
public class CircleProgressBar extends View {

	/** 动画每一帧的间隔（毫秒） */
	private static final int FRAME_TIME = 16;

	private int mMax = 100;
	/** 当前画出的进度 */
	private int mProgress = 0;
	/** 动画要到达的进度 */
	private int mTargetProgress = 0;
	private int mTime;
	private long mStartTime;
	private float mStrokeWidth;
	private Paint mPaint;
	private RectF mOval = new RectF();

	private Runnable mStep = new Runnable() {
		@Override
		public void run() {
			long elapsed = SystemClock.uptimeMillis() - mStartTime;
			if (mTime <= 0 || elapsed >= mTime) {
				mProgress = mTargetProgress;
			} else {
				mProgress = (int) (mTargetProgress * elapsed / mTime);
				postDelayed(this, FRAME_TIME);
			}
			invalidate();
		}
	};

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStrokeWidth = 10 * getResources().getDisplayMetrics().density;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	/**
	 * 在time毫秒内把进度从0画到progress
	 */
	public void setProgress(int progress, int time) {
		removeCallbacks(mStep);
		mTargetProgress = progress;
		mTime = time;
		mProgress = 0;
		mStartTime = SystemClock.uptimeMillis();
		post(mStep);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		float half = mStrokeWidth / 2;
		mOval.set(left + half, top + half, left + size - half, top + size - half);

		mPaint.setColor(0xffe5e5e5);
		canvas.drawArc(mOval, 0, 360, false, mPaint);

		float sweep = mMax > 0 ? 360f * mProgress / mMax : 0;
		if (sweep > 360) {
			sweep = 360;
		}
		mPaint.setColor(0xff5cb1e7);
		canvas.drawArc(mOval, -90, sweep, false, mPaint);
	}
}
