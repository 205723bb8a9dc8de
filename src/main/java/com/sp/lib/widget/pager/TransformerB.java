/*
 * Swings pages about the vertical axis like a folding screen, and hides pages more than one page
 * away.
 */
package com.sp.lib.widget.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**旋转屏风**/
public class TransformerB implements ViewPager.PageTransformer{
	
	float degree = 90f;
	
	@Override
	public void transformPage(View view, float position) {
		view.setPivotY(view.getHeight()/2) ;
		if (-1 > position)
			view.setAlpha(0F);
		else if (position <= 1f) {
			Math.abs(position);
			
			// Rotation grows with distance from the center: position 0.5 gives 45 degrees about
			// the left edge, and -0.5 gives -45 degrees about the right edge.
			float ry = position*degree;
			
			if (position > 0) {
				view.setPivotX(0);
				view.setRotationY(ry);
			}
			else {
				view.setPivotX(view.getWidth());
				view.setRotationY(ry);
			}
				
			view.setAlpha(1f);
		} else {
			view.setAlpha(0F);
		}
	}
}
