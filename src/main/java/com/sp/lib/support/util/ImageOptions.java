/*
 * Builds image-loader display options whose only configured part is a RoundDisplayer created with
 * the given radiu value.
 */
package com.sp.lib.support.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
	public static DisplayImageOptions getAvatarInstance(int radiu) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundDisplayer(radiu)).build();
		return options;
	}
}
