// Stand-in for an obfuscated org.json.JSONException (h.c.g_2).
package h.c;

import org.json.JSONException;

public class g_2 extends JSONException {
    public g_2(String message) {
        super(message);
    }
}
