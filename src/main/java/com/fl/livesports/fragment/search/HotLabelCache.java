/*
 * Stores hot search labels as one JSON array string under HOT_LABEL_KEY through SpUtils and reads
 * them back as a list.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;

import com.fl.livesports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HotLabelCache {

    public static final String HOT_LABEL_KEY = "HotLabelKey";

    public static List<String> getHotLabels(Context context) {
        List<String> titles = new ArrayList<>();
        String title = (String) SpUtils.get(context, HOT_LABEL_KEY, "");
        try {
            // Stored text that does not parse as a JSON array throws JSONException, which is
            // caught, so the caller gets an empty list instead.
            org.json.JSONArray array = new org.json.JSONArray(title);
            for (int i = 0; i < array.length(); i++) {
                String h2 = array.optString(i);
                titles.add(h2);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return titles;
    }

    public static void saveHotLabels(Context context, List<String> list) {
        // A null or empty list returns early and leaves the stored labels untouched.
        if (list == null || list.size()==0) {
            return;
        }
        org.json.JSONArray array = new org.json.JSONArray();
        for (String str : list) {
            // Strings rejected by StringUtils.isValid are left out; the remove and put below each
            // commit on their own.
            if (StringUtils.isValid(str)) {
                array.put((Object) str);
            }
        }
        SpUtils.remove(context, HOT_LABEL_KEY);
        SpUtils.put(context, HOT_LABEL_KEY, array.toString());
    }
}
