/*
 * Keeps device facts in static fields for the rest of the app to read. Screen size is cached in
 * two private fields that updateScreenSize fills from the default display, and ensureScreenSize
 * calls it only while either value is still 0, so readers should call ensureScreenSize before
 * getScreenWidth or getScreenHeight. updateNetworkType maps NetworkUtils codes onto networkType,
 * and getStatusBarHeight reads a framework dimension by reflection.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fl.livesports.utils.NetworkUtils;

import java.lang.reflect.Field;
import java.util.Locale;

public class DeviceInfo {

    public static String channel;
    /**
     * 0 marks the size as not yet measured; ensureScreenSize tests for it.
     */
    private static int screenHeight = 0;

    private static int screenWidth = 0;
    public static String appVersion;
    public static String brand;
    public static String model;
    public static String osVersion;
    public static int sdkVersion;
    public static String deviceId;
    public static String networkType = "WIFI";
    //语言
    public static String language;

    public static String getLanguage() {
        return language;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void updateScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    public static void updateNetworkType(Context context) {
        int type = NetworkUtils.getNetworkType(context);
        // Code 4 gives wifi, 2 gives 2g and 3 gives 3g; any other code leaves the previous value,
        // which starts as WIFI.
        switch (type) {
            case 4:
                networkType = "wifi";
                break;
            case 2:
                networkType = "2g";
                break;
            case 3:
                networkType = "3g";
                break;
        }
    }

    // 获取语言,zh_CN,zh_HK
    public static String getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        return locale.toString();
    }


    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Looks up the framework's hidden status_bar_height dimension id by reflection and
            // converts it to pixels; any failure along the way is caught, and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    public static void ensureScreenSize(Context context) {
        // Once both sizes are non-zero this does nothing, so a later size change needs a direct
        // updateScreenSize call.
        if (screenWidth == 0 || screenHeight == 0) {
            updateScreenSize(context);
        }
    }
}
