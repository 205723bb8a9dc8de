/*
 * Frame that holds one child view and measures itself square, with its height equal to the width
 * it is given.
 */
package com.renbetix.education.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 正方形的格子：高度等于宽度.
 */
public class SquareGridItem extends FrameLayout {

    public SquareGridItem(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        // Any previous content is removed, so the frame holds exactly one child.
        removeAllViews();
        addView(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for the height too, so a 120px width gives a 120px height and
        // the parent's height request is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
