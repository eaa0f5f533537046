/*
 * Keeps a view's height equal to its window's visible display height. attach registers a global
 * layout listener, and on each layout pass it measures the visible frame and writes that height
 * into the view's layout params. Navigation bar helpers read framework resources and an optional
 * system property.
 */
package com.fl.livesports.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Method;

public class ViewHeightFixer {

    private ViewGroup.LayoutParams layoutParams;
    /**
     * Starts at 0, so the first pass with a non-zero visible height always applies it.
     */
    private int lastHeight;
    //矫正的View
    private View target;

    private ViewHeightFixer(View target) {
        this.target = target;

        // The listener holds this instance, so attach() does not need to keep a reference to it.
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateHeight();
            }
        });

        //获取参数
        layoutParams = target.getLayoutParams();

    }

    private void updateHeight() {
        //试图可见高度
        int height = getVisibleHeight();
        // requestLayout triggers another global layout. Writing only on change stops that from
        // looping.
        if (height != lastHeight) {
            //重新设置布局高度值
            layoutParams.height = height;
            target.requestLayout();
            lastHeight = height;
        }
    }

    /**
     * 让View的高度跟随窗口可见区域的高度变化
     */
    public static void attach(View target) {
        new ViewHeightFixer(target);
    }

    /**
     * 获取屏幕可见高度
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        target.getWindowVisibleDisplayFrame(rect);
        // For example, a frame with top 63 and bottom 1920 gives a height of 1857 pixels.
        return rect.bottom - rect.top;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            // A missing dimen leaves the result at 0.
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 检查当前手机是否有虚拟导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" forces false and "0" forces true. Any other value, or a reflection failure,
            // keeps the framework bool.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

}
