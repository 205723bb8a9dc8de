/*
 * Passes the corner radius straight to Universal Image Loader's RoundedBitmapDisplayer, adding no
 * behaviour of its own.
 */
package com.sp.lib.support.util;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 圆角显示
 * 
 * Shows the loaded bitmap with corners of the given radius in pixels; a radius of half the view's
 * size or more gives a circle. The view must be an ImageView, as RoundedBitmapDisplayer requires.
 */
public class RoundDisplayer extends RoundedBitmapDisplayer {

	public RoundDisplayer(int radius) {
		super(radius);
	}
}
