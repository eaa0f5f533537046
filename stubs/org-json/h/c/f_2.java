// Stand-in for an obfuscated org.json.JSONArray (h.c.f_2): forwards to the platform's JSONArray.
package h.c;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f_2 extends JSONArray {
    public f_2() {
    }

    public f_2(String json) throws g_2 {
        super(parse(json));
    }

    private static java.util.Collection<Object> parse(String json) throws g_2 {
        try {
            JSONArray array = new JSONArray(json);
            java.util.List<Object> items = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(array.get(i));
            }
            return items;
        } catch (JSONException e) {
            throw new g_2(e.getMessage());
        }
    }

    public int b() {
        return length();
    }

    public String h(int index) {
        return optString(index);
    }

    public JSONObject o(int index) {
        return optJSONObject(index);
    }

    public f_2 a(Object value) {
        put(value);
        return this;
    }
}
