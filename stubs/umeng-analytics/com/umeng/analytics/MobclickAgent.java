// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common 9.8.9 is served, but its classes lack stack map
// frames and fail JVM verification under Robolectric): this class replaces the served one; events are kept in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        // Kept in memory only; nothing is sent to Umeng's servers, unlike the real agent.
        EVENTS.add(eventId + " " + new HashMap<>(attributes));
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
