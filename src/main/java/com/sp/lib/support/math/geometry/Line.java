/*
 * Stores two points' coordinates and derives the slope and intercept of the line through them on
 * each call, with nothing cached.
 */
package com.sp.lib.support.math.geometry;

import android.graphics.PointF;

/**
 * 直线 y = A x + B，由两点确定
 */
public class Line {

	private float x1, y1, x2, y2;

	/**
	 * The coordinates are copied, so changing a or b later does not move the line.
	 */
	public Line(PointF a, PointF b) {
		x1 = a.x;
		y1 = a.y;
		x2 = b.x;
		y2 = b.y;
	}

	/**
	 * 两点重合或直线竖直（没有斜率）时为false. Both cases mean the two x values are equal.
	 */
	public boolean canMakeLine() {
		// Exact float comparison: x values that differ only slightly still count as a line, with a
		// very large slope.
		return x1 != x2;
	}

	// 斜率 A. Only meaningful when canMakeLine() is true.
	public float getA() {
		// When x1 equals x2 the float division gives infinity or NaN instead of throwing.
		return (y2 - y1) / (x2 - x1);
	}

	// 截距 B. Example: points (1, 3) and (2, 5) give A = 2 and B = 1.
	public float getB() {
		// Recomputes A on every call.
		return y1 - getA() * x1;
	}
}
