// Stand-in for UltraViewPager's indicator builder: dots under the pager, the current page's dot in the focus colour.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPagerIndicator extends View {
    private final ViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UltraViewPager.Orientation orientation = UltraViewPager.Orientation.HORIZONTAL;
    private int focusColor = Color.WHITE;
    private int normalColor = Color.GRAY;
    private int radius;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int padding;
    private int marginLeft, marginTop, marginRight, marginBottom;

    UltraViewPagerIndicator(Context context, ViewPager pager) {
        super(context);
        this.pager = pager;
        radius = (int) (3 * context.getResources().getDisplayMetrics().density);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    /** Orientation. */
    public UltraViewPagerIndicator setOrientation(UltraViewPager.Orientation value) {
        orientation = value;
        return this;
    }

    /** Colour of the current page's dot. */
    public UltraViewPagerIndicator setFocusColor(int color) {
        focusColor = color;
        return this;
    }

    /** Resource (a colour) of the other dots. */
    public UltraViewPagerIndicator setNormalResId(int resId) {
        Drawable drawable = getContext().getDrawable(resId);
        // Only a ColorDrawable has any effect here, and only its colour is kept; any other
        // drawable leaves normalColor as it was, while the library draws the resource itself as
        // each dot.
        if (drawable instanceof ColorDrawable) {
            normalColor = ((ColorDrawable) drawable).getColor();
        }
        return this;
    }

    /** Dot radius in px. */
    public UltraViewPagerIndicator setRadius(int radiusPx) {
        radius = radiusPx;
        return this;
    }

    public UltraViewPagerIndicator setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Space between dots in px. */
    public UltraViewPagerIndicator setIndicatorPadding(int paddingPx) {
        padding = paddingPx;
        return this;
    }

    public UltraViewPagerIndicator setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    /** Puts the indicator on its pager. */
    public void build() {
        int count = count();
        int gap = padding > 0 ? padding : radius * 2;
        int along = count * radius * 2 + Math.max(0, count - 1) * gap;
        boolean horizontal = orientation == UltraViewPager.Orientation.HORIZONTAL;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                horizontal ? Math.max(along, 1) : radius * 2, horizontal ? radius * 2 : Math.max(along, 1));
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        params.addRule(vertical == Gravity.TOP ? RelativeLayout.ALIGN_PARENT_TOP
                : vertical == Gravity.CENTER_VERTICAL ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(horizontalGravity == Gravity.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                : horizontalGravity == Gravity.RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
        ((UltraViewPager) pager.getParent()).attachIndicator(this, params);
        invalidate();
    }

    private int count() {
        PagerAdapter adapter = pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count <= 1) {
            return;
        }
        int gap = padding > 0 ? padding : radius * 2;
        boolean horizontal = orientation == UltraViewPager.Orientation.HORIZONTAL;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? focusColor : normalColor);
            float offset = radius + i * (radius * 2 + gap);
            canvas.drawCircle(horizontal ? offset : radius, horizontal ? radius : offset, radius, paint);
        }
    }
}
