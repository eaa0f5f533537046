/*
 * Reads the active network from ConnectivityManager and local addresses from NetworkInterface.
 * Every method accepts a null context, and getIPAddress never uses it.
 */
package com.fl.livesports.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface

//网络状态
object NetworkUtils {
    //是否有可用网络
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network counts as unavailable.
        return cm.activeNetworkInfo?.isConnected == true
    }

    //网络类型: 0 无网络, 1 未知, 2 2G, 3 3G, 4 WIFI, 5 4G
    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return 0
        // Wi-Fi returns 4 before subtype is read; every other type goes on to the subtype check.
        if (info.type == ConnectivityManager.TYPE_WIFI) return 4
        // Example: HSPA+ gives 3 and LTE gives 5; subtypes not listed, such as 5G NR, give 1.
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> 3
            TelephonyManager.NETWORK_TYPE_LTE -> 5
            else -> 1
        }
    }

    //本机 IPv4 地址, 没有时为 ""
    @JvmStatic
    fun getIPAddress(context: Context?): String {
        try {
            // Any error, such as a SocketException from the interface list, yields "".
            for (nif in NetworkInterface.getNetworkInterfaces()) {
                for (address in nif.inetAddresses) {
                    // The first non-loopback IPv4 address in interface order wins, whichever
                    // interface it is on; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress && address is Inet4Address) return address.hostAddress ?: ""
                }
            }
        } catch (e: Exception) {
            logE(e)
        }
        return ""
    }
}
