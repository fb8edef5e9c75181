/*
 * Draws an animated gauge on a SurfaceView: the dial bitmap, a green arc whose sweep is the
 * current angle, and that angle as a whole number in the centre. setBigDialDegrees rounds a target
 * and starts a worker thread. Its run loop calls myDraw then logic every 50 ms, moving
 * bigDialDegrees one degree toward the target until the two are equal. surfaceCreated must run
 * before any frame, since it loads the bitmap and sizes the rectangles myDraw uses.
 */
package com.alrenix.record.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alrenix.record.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 转圈View 自定义
 */
public class DialView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	public static List<Bitmap> bitmap = new ArrayList<Bitmap>();

	/**
	 * surfaceHolder
	 */
	private SurfaceHolder holder ;
	/**
	 * Assigned by each myDraw; drawBigDial draws on it and expects myDraw to have locked it.
	 */
	private Canvas canvas;
	private Bitmap bigDialBmp;
	private int bigDialX;
	private int bigDialY;

	private long start;
	private long end;

	private int screenH;
	private int screenW;
	private boolean flag;
	/**
	 * Cleared by surfaceDestroyed and set again only by surfaceCreate, so after a destroy every
	 * new thread exits before its first frame until surfaceCreate is called.
	 */
	private boolean canAnimate = true;
	private Paint paint;
	private Paint mPaint;

	public double bigDialDegrees = 0;
	public double smallDialDegrees = 0;
	private RectF bgRectF;
	private Rect bgRect;
	private Bitmap bgBmp;
	private float textHeight;
	private String percentageText = "";
	private int percentageX;
	private int percentageY;
	private int textBgX;
	private int textBgY;

	/**
	 * Static, so one field serves every DialView: setBigDialDegrees on any instance interrupts and
	 * joins the thread another instance started.
	 */
	public static Thread thread;

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);

		paint = new Paint();
		paint.setAntiAlias(true); // Set paint antialiasing

		paint.setColor(0xff000000); // Black
		// Replaces the black set just above; this paint strokes the arc and also draws the bitmap.
		paint.setColor(Color.argb(0xff, 123, 235, 163));
		paint.setTextSize(22);
		paint.setStrokeWidth(15);
		paint.setStyle(Style.STROKE);

		mPaint = new Paint();
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(45);

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void myDraw() {
		try {
			canvas = holder.lockCanvas(bgRect);
			if (canvas == null) {
				// With no surface the angle drops to 0, so the next animation starts from zero;
				// drawBigDial then fails on the null canvas and the catch logs it.
				bigDialDegrees = 0;
			}
			drawBigDial();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}

		}
	}

	public void drawBigDial() {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(bigDialBmp, bigDialX, bigDialY, paint);
		canvas.drawText(String.valueOf((int) bigDialDegrees),
				bgRect.width() / 2, bgRect.width() / 2, mPaint);

		// Starts at 150 degrees, measured clockwise from 3 o'clock, so an angle of 90 ends at 240;
		// false leaves out the lines to the centre.
		canvas.drawArc(bgRectF, 150, (float) bigDialDegrees, false, paint);
		canvas.save();
		canvas.restore();
	}

	private double targetDegrees = 0;

	// Moves the dial one degree towards the target per frame
	public void logic() {
		if (targetDegrees > bigDialDegrees) {
			BigDecimal bg = new BigDecimal(bigDialDegrees + 1);
			// intValue drops the fraction, so the angle moves in whole degrees, e.g. 41 becomes
			// 42; the last step stops on a fractional target such as 42.5.
			bigDialDegrees = Math.min(targetDegrees, bg.setScale(1, BigDecimal.ROUND_HALF_UP)
					.intValue());
		} else if (targetDegrees < bigDialDegrees) {
			BigDecimal bg = new BigDecimal(bigDialDegrees - 1);
			bigDialDegrees = Math.max(targetDegrees, bg.setScale(1, BigDecimal.ROUND_HALF_UP)
					.intValue());
		}
	}

	@Override
	public void run() {
		if (flag) {
			// Runs only after flag has been set. Stops once the angle equals targetDegrees exactly,
			// canAnimate is cleared or a newer value interrupts the thread.
			while (bigDialDegrees != targetDegrees && canAnimate) {
				start = System.currentTimeMillis();
				myDraw();

				logic();
				end = System.currentTimeMillis();

				try {
					// Pads each frame to 50 ms: if drawing and stepping took 12 ms the thread
					// sleeps 38; at 50 ms or more it does not sleep.
					if (end - start < 50) {
						Thread.sleep(50 - (end - start));
					}
				} catch (InterruptedException e) {
					// Ending here on interrupt is what lets the join in setBigDialDegrees return.
					break;
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		bigDialBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.biaopan_031);

		screenH = getHeight();
		screenW = getWidth();

		bgRectF = new RectF(20, 20, screenW - 20, screenW - 20);
		// Both sides use the width, so the area is square whatever the height; bgRectF is that
		// square inset by 20 px.
		bgRect = new Rect(0, 0, screenW, screenW);

		// Right-aligns the bitmap in the square; bigDialY stays 0.
		bigDialX = bgRect.width() - bigDialBmp.getWidth();

		flag = true;

		myDraw();

	}

	/**
	 * Sizes are read only in surfaceCreated, so a later size change keeps the old geometry.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.canAnimate = false;

	}

	public void surfaceDestroyed() {
		surfaceDestroyed(holder);
	}

	public void surfaceDestroyed1() {
		this.canAnimate = false;
	}

	public void surfaceCreate() {
		this.canAnimate = true;
	}

	public double getBigDialDegrees() {
		return bigDialDegrees;
	}

	public void setBigDialDegrees(double setbigDialDegrees) {
		BigDecimal bg = new BigDecimal(setbigDialDegrees);
		// Rounds the target to one decimal, so 42.46 becomes 42.5. Each call stops the running
		// animation, then starts a new thread from the angle it reached.
		targetDegrees = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		Log.i("TAG", String.valueOf(targetDegrees));

		// Set here too, so run's check passes even before surfaceCreated has run.
		flag = true;
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		thread = new Thread(this);
		thread.start();

	}

	public double getSmallDialDegrees() {
		return smallDialDegrees;
	}

	public void setSmallDialDegrees(int smallDialDegrees) {
		this.smallDialDegrees = smallDialDegrees;

	}

	public String getPercentageText() {
		return percentageText;
	}

	public void setPercentageText(String percentageText) {
		this.percentageText = percentageText;
	}

	/**
	 * Reads the current height, not the screenH cached in surfaceCreated.
	 */
	public int getScreenH() {
		return getHeight();
	}

	public int getScreenW() {
		return getWidth();
	}

}
