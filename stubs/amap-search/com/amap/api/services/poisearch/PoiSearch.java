// Stand-in for AMap search's PoiSearch (the served one needs privacy consent, a key and AMap's servers): a place named by the keyword at the searched city's centre.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiSearch {
    // city, province, centre latitude, centre longitude
    private static final Object[][] CITIES = {
            {"北京市", "北京市", 39.9042, 116.4074},
            {"上海市", "上海市", 31.2304, 121.4737},
            {"天津市", "天津市", 39.3434, 117.3616},
            {"重庆市", "重庆市", 29.5630, 106.5516},
            {"广州市", "广东省", 23.1291, 113.2644},
            {"深圳市", "广东省", 22.5431, 114.0579},
            {"杭州市", "浙江省", 30.2741, 120.1551},
            {"南京市", "江苏省", 32.0603, 118.7969},
            {"武汉市", "湖北省", 30.5928, 114.3055},
            {"成都市", "四川省", 30.5728, 104.0668},
            {"西安市", "陕西省", 34.3416, 108.9398}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        // The context is ignored, and the query's category is never read.
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with code 1000; one page holds the place, later pages are empty. */
    public void searchPOIAsyn() {
        final int page = query.getPageNum();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<>();
                Object[] city = city(query.getCity());
                String keyword = query.getQueryString().trim();
                if (city != null && !keyword.isEmpty() && page == 1) {
                    PoiItem poi = new PoiItem(city[0] + ":" + keyword, new LatLonPoint((Double) city[2], (Double) city[3]), keyword, keyword);
                    poi.setProvinceName((String) city[1]);
                    poi.setCityName((String) city[0]);
                    poi.setAdName("");
                    pois.add(poi);
                }
                int total = city != null && !keyword.isEmpty() ? 1 : 0;
                if (listener != null) {
                    listener.onPoiSearched(PoiResult.createPagedResult(query, null, new ArrayList<String>(),
                            new ArrayList<SuggestionCity>(), query.getPageSize(), total, pois), 1000);
                }
            }
        });
    }

    /**
     * Only these eleven cities match, by prefix after a trailing 市 is dropped; any other or blank
     * city gives no place, whereas AMap's search finds places in any city.
     */
    private static Object[] city(String name) {
        String n = name == null ? "" : name.trim().replaceAll("市$", "");
        for (Object[] c : CITIES) {
            if (!n.isEmpty() && ((String) c[0]).startsWith(n)) return c;
        }
        return null;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class SearchBound {
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }
}
