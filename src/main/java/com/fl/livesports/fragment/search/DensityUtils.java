/*
 * Converts dp and sp values to whole pixels using the display's density and scaled density.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;

/**
 * dp / sp 转像素
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative values to nearest; for example, 10dp
        // at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
