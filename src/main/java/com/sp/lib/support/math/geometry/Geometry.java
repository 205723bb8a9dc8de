/*
 * Finds where two lines meet, treating getA as slope and getB as intercept of y = a·x + b.
 */
package com.sp.lib.support.math.geometry;

import android.graphics.PointF;

public class Geometry {
	/**
	 * 求两条直线的交点，不能成线或平行时返回null
	 */
	public static PointF getCross(Line line1, Line line2) {
		PointF point = null;
		
		if (!(line1.canMakeLine() && line2.canMakeLine())) {
			return point;
		}
		
		float slope1 = line1.getA();
		float slope2 = line2.getA();
		
		// 排除平行可重合的情况
		if(slope1 == slope2) {
			return point;
		} 
		
		float b1 = line1.getB();
		float b2 = line2.getB();
		
		point = new PointF();
		// x
		point.x = (b2 - b1)/ (slope1 - slope2);
		point.y = slope1*point.x+b1;
		return point;
	}
}
