/*
 * Persists search history through SpUtils as one JSON array string under HISTORY_KEY, stored
 * newest first. addHistory reads the history back through loadHistory, moves the new term to the
 * front and rewrites the string.
 */
package com.fl.livesports.fragment.search;

import android.content.Context;

import com.fl.livesports.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistoryStore {

    public static final String HISTORY_KEY = "SP_SEARCH_HISTORY_KEY";

    public static void saveHistory(Context context, String[] ss) {
        org.json.JSONArray jarray = new org.json.JSONArray();
        for (String item : ss) {
            jarray.put((Object) item);
        }
        SpUtils.put(context, HISTORY_KEY, jarray.toString());
    }

    // Moves the item to the front of the stored history, dropping any earlier copy
    public static void addHistory(Context context, String addItem) {
        if (StringUtils.isEmpty(addItem)) {
            return;
        }
        // Example: stored [b, a], adding a gives loaded [a, b], filtered [b], appended [b, a],
        // then reversed and saved as [a, b]. Because only ten entries are loaded, the saved array
        // holds at most eleven.
        List<String> items = loadHistory(context, 10);
        List<String> result = new ArrayList<>();
        org.json.JSONArray jarray = new org.json.JSONArray();
        if (items != null && items.size() > 0) {
            for (String item : items) {
                if (!item.equals(addItem)) {
                    result.add(item);
                }
            }
        }
        result.add(addItem);
        Collections.reverse(result);
        for (String item : result) {
            jarray.put((Object) item);
        }
        SpUtils
                .put(context, HISTORY_KEY, jarray.toString());
    }


    public static List<String> loadHistory(Context context, int maxItem) {
        List<String> result = new ArrayList<String>();
        // A missing key reads as an empty array; malformed JSON is logged and yields an empty
        // list.
        String savedJson = (String) SpUtils.get(context,
                HISTORY_KEY, "[]");
        org.json.JSONArray jarray;
        try {
            jarray = new org.json.JSONArray(savedJson);
            // Takes the first maxItem stored entries, which are the newest, then reverses them so
            // the result is oldest first: stored [c, b, a] with maxItem 2 gives [b, c].
            if (jarray.length() >= maxItem) {
                for (int i = 0; i < maxItem; i++) {
                    result.add(jarray.optString(i));
                }
            }
            else {
                for (int i = 0; i < jarray.length(); i++) {
                    result.add(jarray.optString(i));
                }
            }
            Collections.reverse(result);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
