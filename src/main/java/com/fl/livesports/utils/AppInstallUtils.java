/*
 * Device and install helpers: model, brand and OS version from Build, mobile-data state read by
 * reflection, installed-package lookup, a grouped SIM carrier code, and device and subscriber IDs
 * gated on READ_PHONE_STATE. The static helpers read system services on each call and keep no
 * state between calls.
 */
package com.fl.livesports.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.List;

public class AppInstallUtils {
    private static AppInstallUtils instance;
    private static String cachedValue;

    public static AppInstallUtils getInstance() {
        if (instance != null) {
            return instance;
        }

        return new AppInstallUtils();
    }

    public static String getModel() { return Build.MODEL;}

    public static String getBrand() { return Build.BRAND;}

    public static String getOsVersion() { return Build.VERSION.RELEASE;}

    /**
     * Calls ConnectivityManager's getMobileDataEnabled by reflection; any failure, such as the
     * method being absent or the call throwing, yields false.
     */
    public static boolean isMobileDataEnabled(Context context) {
        boolean isMobileDataEnable = false;
        try {
            Class cmClass = ConnectivityManager.class;
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            // setAccessible lets the call go through even when the method is not accessible from
            // this class.
            method.setAccessible(true);
            isMobileDataEnable = (Boolean) method.invoke((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
        } catch (Throwable e) {
            isMobileDataEnable = false;
        }

        return isMobileDataEnable;
    }

    /**
     * Fetches the full installed-package list on each call and scans it for an exact package-name
     * match; flag 0 requests no extra package details.
     */
    public boolean isPackageInstalled(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0;i<pinfo.size();i++){
                String pn = pinfo.get(i).packageName;
                if (pn.equals(pkg)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Does the same scan as isPackageInstalled but returns the matching PackageInfo, or null when
     * no package has that name.
     */
    public PackageInfo getPackageInfo(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i=0;i< pinfo.size();i++){
                String pn = pinfo.get(i).packageName;
                if (pn.equals(pkg)) {
                    return pinfo.get(i);
                }
            }
        }

        return null;
    }

    /**
     * A SIM counts as present only when the operator code is non-empty; null and empty both count
     * as absent.
     */
    private static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        return true;
    }

    /**
     * Maps the SIM operator code to one of three groups, "1", "2" or "3". "unknown" means no
     * operator code at all, and a code not listed gives an empty string. Example: "46007" takes
     * the second branch and yields "1".
     */
    public static String getCarrierCode(Context context) {
        if (!hasSimCard(context)) {
            return "unknown";
        }

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            // 中国联通
            return "2";
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {
            // 中国移动
            return "1";
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            // 中国电信
            return "3";
        } else {
            return "";
        }
    }

    /**
     * Starts from ANDROID_ID. Below API 29, when READ_PHONE_STATE is granted, it is replaced by
     * the telephony device ID. Without the permission, the permission is requested with request
     * code 2, and the context is cast to Activity for that, so callers on those versions must pass
     * an Activity. The request is asynchronous, so this call still returns ANDROID_ID. On API 29
     * and up, ANDROID_ID is always returned.
     */
    public static String getDeviceId(Context context) {
        String Id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < 29) {
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                //已经得到授权，直接调用刚才申请的方法
                Id = telephonyManager.getDeviceId();
            } else {
                //没有权限，去申请
                ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
            }
        }

        return Id;
    }

    /**
     * Returns the subscriber ID only when READ_PHONE_STATE is already granted, otherwise the
     * initial empty string; unlike getDeviceId it never asks for the permission.
     */
    public static String getSubscriberId(Context context) {
        String imsi = "";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            imsi = telephonyManager.getSubscriberId();
        }

        return imsi;
    }

}
