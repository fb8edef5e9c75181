package com.alrenix.record;

import android.graphics.Canvas;

public class Constants {
	/**
	 * Shared across the whole process; -1 until some code stores a position.
	 */
	public static int playPosition = -1;
	private static Canvas canvas;
	
	public static Canvas getCanvas() {
		return canvas;
	}
	public static void setCanvas(Canvas canvas) {
		Constants.canvas = canvas;
	}
}
