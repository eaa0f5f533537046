// Server stand-in for the app's backend (https://<host>/sport-api/v2.3.0/<path>): loopback, in memory, seeded from seed.json.
package stub.server;

/*
 * How to add a route
 * ------------------
 * 1. Add a class in package stub.server (folder stubs/server/stub/server/) whose name ends in "Routes"
 *    and implements RouteSet, e.g.
 *
 *        public class NewsRoutes implements RouteSet {
 *            public void register(StubServer s) {
 *                s.route("news/selectNewsList", call -> {            // path after sport-api/v2.3.0/
 *                    JsonObject body = call.body();                   // the JSON the app sent ({} if none)
 *                    List<JsonObject> rows = s.db.table("news");
 *                    return Call.ok(Db.page(rows, call.intArg("page", 1), call.intArg("size", 10)));
 *                });
 *                s.route("news/addNewsLike", call ->
 *                    Call.okResult(s.db.toggle("newsLikes", "news", call.str("newsId"), call.userId(), "likeAmount")));
 *            }
 *        }
 *
 *    It is found on the class path and registered when the server starts: no other file needs editing.
 *    A path may also be a full path without the sport-api/v2.3.0/ prefix if it starts with "/"
 *    (e.g. "/config/app_config_android_2.3.0.json").
 * 2. Seed records: add a top-level key (the table name) with an array of objects to seed.json beside this
 *    file. Each record should carry an "id" (string); Db.insert gives new records one.
 * 3. Replies: Call.ok(data) -> {code:200,msg:"success",data}; Call.okResult(data) -> the app's inner
 *    {ok:true,msg,data} answer wrapped in the envelope; Call.notOk(msg) -> {code:200,data:{ok:false,msg}};
 *    Call.err(code,msg) -> {code,msg,data:null}. An unknown path answers HTTP 404, unless a stored record
 *    names it as a file (a version's apkPath, an advert's download url): then the record is the file.
 * 4. Who is calling: call.userId() is the user of the Token header (null when not logged in).
 *    Tests read what the server received from server.received (last call: server.last(path)).
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    public static final String PREFIX = "/sport-api/v2.3.0/";

    public final Db db = Db.fromSeed();
    /** Every call received, oldest first (tests read it while requests arrive). */
    public final List<Call> received = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Starts on 127.0.0.1 with a free port, with every XxxRoutes of package stub.server registered. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        for (RouteSet set : findRouteSets()) set.register(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /** http://127.0.0.1:PORT, the value for the app's livesports.server property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** path after sport-api/v2.3.0/, or a full path starting with "/". */
    public void route(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path : PREFIX + path, handler);
    }

    /** The last call to this path (after sport-api/v2.3.0/ or full), or null. */
    public Call last(String path) {
        String full = path.startsWith("/") ? path : PREFIX + path;
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) if (received.get(i).path.equals(full)) return received.get(i);
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonElement reply;
        int status = 200;
        try {
            Call call = new Call(this, ex);
            received.add(call);
            Handler h = routes.get(call.path.trim());
            // a route ending in "/*" takes every path under it
            for (Map.Entry<String, Handler> r : routes.entrySet()) {
                if (h == null && r.getKey().endsWith("/*") && call.path.startsWith(r.getKey().substring(0, r.getKey().length() - 1))) h = r.getValue();
            }
            if (h == null) {
                synchronized (db) {
                    reply = file(call.path);
                }
                if (reply == null) {
                    status = 404;
                    reply = Call.err(404, "no route " + call.path);
                }
            } else {
                synchronized (db) {
                    reply = h.handle(call);
                }
            }
        } catch (Exception e) {
            status = 500;
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("msg", String.valueOf(e));
            reply = o;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The record that names path as its file: a version's apkPath, an advert's download url (clickUrl). */
    private JsonObject file(String path) {
        for (JsonObject v : db.table("versions")) if (path.equals(pathOf(Db.str(v, "apkPath")))) return v;
        for (JsonObject a : db.table("adverts")) if (a.has("advertCustomOfThreeDto") && path.equals(pathOf(Db.str(a.getAsJsonObject("advertCustomOfThreeDto"), "clickUrl")))) return a;
        return null;
    }

    private static String pathOf(String url) {
        return url == null ? null : URI.create(url).getPath();
    }

    private static List<RouteSet> findRouteSets() throws IOException {
        List<RouteSet> sets = new ArrayList<>();
        URL dir = StubServer.class.getResource("StubServer.class");
        File folder;
        try {
            folder = new File(URLDecoder.decode(dir.getPath(), "UTF-8")).getParentFile();
        } catch (Exception e) {
            throw new IOException(e);
        }
        String[] names = folder.list();
        if (names == null) return sets;
        java.util.Arrays.sort(names);
        for (String n : names) {
            if (!n.endsWith("Routes.class")) continue;
            try {
                Class<?> c = Class.forName("stub.server." + n.substring(0, n.length() - 6));
                if (RouteSet.class.isAssignableFrom(c)) sets.add((RouteSet) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        return sets;
    }
}
