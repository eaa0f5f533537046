// Server stand-in (for the app's sport-api backend): one received request and the reply helpers.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Call {
    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, List<String>> headers;
    public final String bodyText;
    private final StubServer server;

    Call(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        headers = ex.getRequestHeaders();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        bodyText = new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String dec(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }

    /** First value of a request header, or null. */
    public String header(String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The JSON body as an object ({} when empty or not an object). */
    public JsonObject body() {
        try {
            JsonElement e = JsonParser.parseString(bodyText);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** A field of the body, else of the query string, as text; null when absent. */
    public String str(String key) {
        JsonElement e = body().get(key);
        if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return query.get(key);
    }

    public int intArg(String key, int def) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The user of the Token header, or null when it names no login. */
    public String userId() {
        return server.db.userOfToken(header("Token"));
    }

    /** {code:200, msg:"success", data} */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.add("data", Db.json(data));
        return o;
    }

    /** The app's inner answer {ok:true, msg:"", data} inside the envelope. */
    public static JsonObject okResult(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", true);
        r.addProperty("msg", "");
        r.add("data", Db.json(data));
        return ok(r);
    }

    /** The app's inner answer {ok:false, msg} inside the envelope. */
    public static JsonObject notOk(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ok", false);
        r.addProperty("msg", msg);
        return ok(r);
    }

    /** {code, msg, data:null} */
    public static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }
}
