/*
 * Draws a circular avatar in two passes on a new ARGB_8888 canvas. An opaque circle is drawn first
 * as a mask, then the bitmap is drawn under SRC_IN so that only pixels inside the circle remain.
 */
package com.sp.lib.support.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 圆形头像
	 * 
	 * Crops the centre square of src to a circle and scales it to size x size. Always returns a
	 * new bitmap, so the caller may recycle src afterwards.
	 */
	public static Bitmap roundBitmap(Bitmap src, int size) {
		// ARGB_8888 keeps the corners transparent; size must be positive, or createBitmap throws.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Anti-aliasing smooths the circle edge, and bitmap filtering smooths the scaling.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// 先画圆，再只在圆内画图片
		float half = size / 2f;
		canvas.drawCircle(half, half, half, paint);
		// SRC_IN keeps source pixels only where the destination, the circle, is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// Example: a 300x200 source uses its middle 200x200 square.
		int width = src.getWidth();
		int height = src.getHeight();
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		// For the 300x200 case: side 200, left 50 and top 0, so the rect (50, 0, 250, 200) is
		// scaled into (0, 0, size, size).
		canvas.drawBitmap(src, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);

		return output;
	}
}
