package com.fl.livesports.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * Returns true when fastjson parses the string. Text beginning with "[" and ending with "]" goes
 * to parseArray, and everything else to parseObject. A null argument throws at startsWith.
 */
public class JsonValidator {
    public static boolean isValidJson(String jsonString) {
        // 使用Fastjson来验证JSON字符串
        if(jsonString.startsWith("[") && jsonString.endsWith("]")){
            try {
                JSON.parseArray(jsonString);
            } catch (JSONException ex) {
                return false;
            }
            return true;
        }
        try {
            JSON.parseObject(jsonString);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

}
