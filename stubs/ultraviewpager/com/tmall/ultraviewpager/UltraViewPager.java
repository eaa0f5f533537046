// Stand-in for UltraViewPager: a ViewPager with a fixed width:height ratio, timed auto-scroll that loops back to the start, and a dot indicator.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends RelativeLayout {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final ViewPager pager;
    private UltraViewPagerIndicator indicator;
    private float ratio;
    private boolean autoMeasureHeight;
    private boolean infiniteLoop;
    private int autoScrollInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = pager.getCurrentItem() + 1;
                if (next < adapter.getCount()) {
                    pager.setCurrentItem(next, true);
                } else if (infiniteLoop) {
                    // Only auto-scroll wraps here, jumping back to page 0 without animation; in
                    // the library an infinite loop also lets a swipe go from the last page on to
                    // the first.
                    pager.setCurrentItem(0, false);
                }
            }
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /** Width of a page as a share of the pager; pages here always take the full width. */
    public void setMultiScreen(float ratio) {
    }

    /** With no ratio set, the height follows the pages' own height. */
    public void setAutoMeasureHeight(boolean status) {
        autoMeasureHeight = status;
    }

    public void setInfiniteLoop(boolean enable) {
        infiniteLoop = enable;
    }

    /** Moves to the next page every intervalInMillis. */
    public void setAutoScroll(int intervalInMillis) {
        autoScrollInterval = intervalInMillis;
        handler.removeCallbacks(scroller);
        if (intervalInMillis > 0 && isAttachedToWindow()) {
            handler.postDelayed(scroller, intervalInMillis);
        }
    }

    /** width / height. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** Creates the indicator. */
    public UltraViewPagerIndicator initIndicator() {
        if (indicator == null) {
            indicator = new UltraViewPagerIndicator(getContext(), pager);
        }
        return indicator;
    }

    public UltraViewPagerIndicator getIndicator() {
        return indicator;
    }

    void attachIndicator(UltraViewPagerIndicator view, LayoutParams params) {
        if (view.getParent() == null) {
            addView(view, params);
        } else {
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        } else if (autoMeasureHeight && pager.getChildCount() > 0) {
            View page = pager.getChildAt(0);
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollInterval > 0) {
            handler.removeCallbacks(scroller);
            handler.postDelayed(scroller, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scroller);
        super.onDetachedFromWindow();
    }
}
