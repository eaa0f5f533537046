/*
 * Gson-based JSON helpers with static methods. Parse errors print a stack trace and return null.
 * The list parsers split a JSON array with org.json, take each element back as a string and parse
 * it with Gson. The Auto methods pick the list or the single-object path by checking whether the
 * trimmed text starts with "[".
 */
package com.fl.livesports.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    /**
     * Set once in the static block and never reassigned, so the null checks below always pass.
     */
    private static Gson gson;

    static {
        if (null == gson) {
            gson = new Gson();
        }
    }

    private JsonUtils() {

    }

    public static String toJson(Object src) {
        if (gson != null) {
            return gson.toJson(src);
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<?> clazz) {
        // A null or empty json returns null without calling Gson.
        if (gson != null && !TextUtils.isEmpty(json)) {
            try {
                return (T) gson.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The result is a List. If an element fails to parse, the caught JSONException leaves the list
     * holding only the elements added before the failure.
     */
    public static <T> T fromJsonList(String json, Class<?> clazz) {
        List<T> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {

                list.add(fromJson(jsonArray.getString(i), clazz));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) list;
    }


    public static <T> T fromJsonAutoByName(String json, String clazz) {
        // Calls trim() on json, so a null json throws here.
        if(json.trim().startsWith("[")){
            return fromJsonListByName(json,clazz);
        }

        return fromJsonByName(json, clazz);
    }

    public static <T> T fromJsonByName(String json, String clazz) {
        Class cl = null;
        try {
            cl = Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // An unknown class name falls back to Object, so Gson returns generic maps, lists and
            // Doubles.
            cl=Object.class;
        }

       return fromJson(json, cl);
    }

    public static <T> T fromJsonAuto(String json, Class clazz) {
        if(json.trim().startsWith("[")){
            return fromJsonList(json,clazz);
        }

        return fromJson(json, clazz);
    }
    public static <T> T fromJsonListByName(String json,String clazz) {
        List<T> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {

                list.add(fromJsonByName(jsonArray.getString(i),clazz));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) list;
    }



    /**
     * There is no try, so malformed JSON throws Gson's exception to the caller. Null or empty
     * input returns null.
     */
    public static Map<?, ?> fromJsonMap(String json) {
        Map<?, ?> gsonMap = null;
        if (gson != null) {
            Type type = new TypeToken<Map<?, ?>>() {
            }.getType();
            gsonMap = gson.fromJson(json, type);
        }
        return gsonMap;
    }
}
