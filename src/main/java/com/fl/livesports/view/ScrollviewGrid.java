/*
 * GridView that always measures with an AT_MOST height of Integer.MAX_VALUE >> 2, so it reports
 * the full height of all its rows instead of limiting itself to the height its parent offers.
 */
package com.fl.livesports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollviewGrid extends GridView {
    public ScrollviewGrid(Context context) {
        super(context);
    }

    public ScrollviewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollviewGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the 30 bits a MeasureSpec holds for size, because the
        // top two bits store the mode; the parent's height spec is discarded.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
