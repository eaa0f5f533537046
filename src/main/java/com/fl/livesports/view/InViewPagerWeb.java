/*
 * WebView that decides, per touch gesture, whether its grandparent may intercept touches. It
 * blocks interception at finger-down and whenever several pointers are down. During a one-finger
 * move it keeps blocking until the page is clamped at a horizontal edge, then lets the grandparent
 * take the drag, and it releases the block on any other action. onOverScrolled carries the clamp
 * state into onTouchEvent through a shared flag.
 */
package com.fl.livesports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class InViewPagerWeb extends WebView {

    public InViewPagerWeb(Context context) {
        super(context);
    }

    public InViewPagerWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by the last onOverScrolled call; true once horizontal scrolling has hit an edge.
     */
    private boolean overScrolledX=false;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        overScrolledX = clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cleared for each gesture, so an edge reached earlier does not release the
                    // new gesture.
                    overScrolledX = false;
                    // The view needs a parent that itself has a parent; otherwise this chained
                    // call throws a NullPointerException.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // True while not clamped, which keeps interception blocked; once clamped the
                    // value is false and the grandparent may intercept.
                    boolean allowIntercept = !overScrolledX;
                    getParent().getParent().requestDisallowInterceptTouchEvent(allowIntercept);
                    break;
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
