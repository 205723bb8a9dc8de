/*
 * ListView for nesting inside another scrolling container. It measures the full height of its
 * content, so the outer container does the scrolling.
 */
package com.renbetix.education.activity.main.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表或滚动视图中的列表：按全部内容的高度测量，自身不滚动.
 */
public class ChildListView extends ListView {

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits. With AT_MOST, ListView measures every row instead of clipping to the
        // parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
