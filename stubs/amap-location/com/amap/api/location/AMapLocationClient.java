// Stand-in for AMap location's AMapLocationClient (the served one needs privacy consent, a key and AMap's servers): the device's last fix, named after the nearest city centre.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    // city, province, city code, centre latitude, centre longitude
    static final Object[][] CITIES = {
            {"北京市", "北京市", "010", 39.9042, 116.4074},
            {"上海市", "上海市", "021", 31.2304, 121.4737},
            {"天津市", "天津市", "022", 39.3434, 117.3616},
            {"重庆市", "重庆市", "023", 29.5630, 106.5516},
            {"广州市", "广东省", "020", 23.1291, 113.2644},
            {"深圳市", "广东省", "0755", 22.5431, 114.0579},
            {"杭州市", "浙江省", "0571", 30.2741, 120.1551},
            {"南京市", "江苏省", "025", 32.0603, 118.7969},
            {"武汉市", "湖北省", "027", 30.5928, 114.3055},
            {"成都市", "四川省", "028", 30.5728, 104.0668},
            {"西安市", "陕西省", "029", 34.3416, 108.9398}};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** One fix per start, whatever the option asks. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) listener.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    /**
     * The city is the nearest of these eleven centres by squared degree difference, not AMap's
     * reverse geocoding, so a fix anywhere, even abroad, gets one of them, and the address is only
     * province plus city.
     */
    private AMapLocation locate() {
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
            }
        } catch (SecurityException e) {
            return failed(12, "缺少定位权限");
        }
        if (fix == null) return failed(13, "定位失败，无法获取有效定位依据");
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double dLat = fix.getLatitude() - (Double) city[3], dLon = fix.getLongitude() - (Double) city[4];
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = city;
            }
        }
        AMapLocation location = new AMapLocation(fix);
        location.setCity((String) best[0]);
        location.setProvince((String) best[1]);
        location.setCityCode((String) best[2]);
        location.setAddress(best[1].equals(best[0]) ? (String) best[0] : best[1] + (String) best[0]);
        location.setErrorCode(0);
        return location;
    }

    private static AMapLocation failed(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
