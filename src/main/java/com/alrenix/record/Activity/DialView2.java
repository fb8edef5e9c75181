/*
 * Animates a gauge whose arc is scaled: a value v passed to setBigDialDegrees becomes a target
 * angle of v/30 degrees. A worker thread reaches that angle one degree per 50 ms frame, calling
 * myDraw then logic. Each frame clears the square area and draws the dial bitmap, the angle times
 * 30 as text, and a green arc from 150 degrees sweeping the current angle. surfaceCreated must run
 * before any frame, since it loads the bitmap and sizes the square. canAnimate, cleared by the
 * surfaceDestroyed variants, can end the loop early.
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
public class DialView2 extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	public static List<Bitmap> bitmap = new ArrayList<Bitmap>();

	/**
	 * surfaceHolder
	 */
	private SurfaceHolder holder ;
	private Canvas canvas;
	private Bitmap bigDialBmp;
	private int bigDialX;
	private int bigDialY;

	private long start;
	private long end;

	private int screenH;
	private int screenW;
	private boolean flag;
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
	 * Static per class: shared by every DialView2 and separate from DialView's field, so a call on
	 * any DialView2 interrupts the animation of another.
	 */
	public static Thread thread;

	public DialView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);

		paint = new Paint();
		paint.setAntiAlias(true); // Set paint antialiasing

		paint.setColor(0xff000000); // Black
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
				// Without a surface the angle falls back to 0 and the next animation starts from
				// zero; drawBigDial then fails on the null canvas and the catch logs it.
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
		// Close to the target, show the exact value instead of the scaled arc value
		if (Math.abs(targetInt - bigDialDegrees * 30) < 30) {
			// For 1231 the target angle is about 41.03: at angle 40 the gap is 1231 - 1200 = 31,
			// so 1200 shows; at 41 it is 1, so 1231 shows.
			canvas.drawText(String.valueOf(targetInt),
					bgRect.width() / 2, bgRect.width() / 2, mPaint);
		} else {
			// The cast binds before the multiplication, so the text is whole degrees times 30,
			// e.g. an angle of 20.0 shows 600.
			canvas.drawText(String.valueOf((int) bigDialDegrees * 30),
					bgRect.width() / 2, bgRect.width() / 2, mPaint);
		}

		// Sweep is the raw angle, so a value of 1231 gives an arc of about 41 degrees starting at
		// 150, clockwise from 3 o'clock.
		canvas.drawArc(bgRectF, 150, (float) bigDialDegrees, false, paint);
		canvas.save();
		canvas.restore();
	}

	private double targetDegrees = 0;
	private int targetInt = 0;

	public void logic() {
		if (targetDegrees > bigDialDegrees) {
			BigDecimal bg = new BigDecimal(bigDialDegrees + 1);
			// intValue drops the fraction, so the angle moves in whole degrees; the last step
			// stops on a fractional target such as 41.03 for 1231.
			bigDialDegrees = Math.min(targetDegrees, bg.setScale(1, BigDecimal.ROUND_HALF_UP)
					.intValue());
		} else if (targetDegrees < bigDialDegrees) {
			BigDecimal bg = new BigDecimal(bigDialDegrees - 1);
			bigDialDegrees = Math.max(targetDegrees, bg.setScale(1, BigDecimal.ROUND_HALF_UP)
					.intValue());
		}
	}

	/**
	 * Set again only by surfaceCreate, so after a destroy each new thread exits before drawing
	 * until surfaceCreate is called.
	 */
	public boolean canAnimate = true;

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
					// Pads each frame to 50 ms: 12 ms of work means a 38 ms sleep; 50 ms or more
					// means no sleep.
					if (end - start < 50) {
						Thread.sleep(50 - (end - start));
					}
				} catch (InterruptedException e) {
					// Leaving on interrupt is what lets the join in setBigDialDegrees return.
					break;
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		bigDialBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.biaopan_03);
		screenH = getHeight();
		screenW = getWidth();

		bgRectF = new RectF(20, 20, screenW - 20, screenW - 20);
		// Both sides use the width, so the area is square whatever the height; bgRectF is that
		// square inset by 20 px for the arc.
		bgRect = new Rect(0, 0, screenW, screenW);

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
		this.canAnimate = false;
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
		double b = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Truncated for display, e.g. 1231.46 rounds to 1231.5 above and is shown as 1231.
		targetInt = (int) b;
		// One degree of arc per 30 units of value
		targetDegrees = b / 30;
		Log.i("TAG", String.valueOf(targetDegrees));

		// Set here too, so run's check passes even before surfaceCreated has run.
		flag = true;
		// Each call stops the running animation, then starts a new thread from the angle it
		// reached.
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

	public int getScreenH() {
		return getHeight();
	}

	/**
	 * Reads the current width, not the screenW cached in surfaceCreated.
	 */
	public int getScreenW() {
		return getWidth();
	}

}
