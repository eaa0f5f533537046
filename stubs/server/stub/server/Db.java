// Server stand-in (for the app's sport-api backend): the in-memory records, seeded from seed.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Db {
    private static final Gson GSON = new Gson();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextId = 1000;

    /** Records from stub/server/seed.json on the class path: {"table": [ {...}, ... ], ...}. */
    public static Db fromSeed() {
        Db db = new Db();
        InputStream in = Db.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("stub/server/seed.json not on the class path");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = db.table(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
        }
        return db;
    }

    /** A table's records (an empty table is made on first use). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, String id) {
        return findBy(table, "id", id);
    }

    /** Lookups lock the Db as the server does while it answers (tests read it from their own thread). */
    public synchronized JsonObject findBy(String table, String field, String value) {
        for (JsonObject r : table(table)) {
            JsonElement v = r.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return r;
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table)) {
            JsonElement v = r.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) out.add(r);
        }
        return out;
    }

    /** Adds the record, giving it a new string "id" when it has none. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", newId());
        table(table).add(row);
        return row;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** Page (1-based) of a list as a JSON array. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(rows.size(), from + size); i++) out.add(rows.get(i));
        return out;
    }

    /**
     * Like/collect toggle: the pair (targetId, userId) is added to relTable if absent, else removed, and
     * the target's countField (in table) moves by one. Answers {active: true when now liked, count}.
     */
    public JsonObject toggle(String relTable, String table, String targetId, String userId, String countField) {
        JsonObject found = null;
        for (JsonObject r : table(relTable)) {
            if (targetId.equals(str(r, "targetId")) && String.valueOf(userId).equals(str(r, "userId"))) found = r;
        }
        boolean active;
        if (found != null) {
            table(relTable).remove(found);
            active = false;
        } else {
            JsonObject r = new JsonObject();
            r.addProperty("targetId", targetId);
            r.addProperty("userId", userId);
            table(relTable).add(r);
            active = true;
        }
        int count = 0;
        JsonObject target = find(table, targetId);
        if (target != null && countField != null) {
            count = Math.max(0, (target.has(countField) ? target.get(countField).getAsInt() : 0) + (active ? 1 : -1));
            target.addProperty(countField, count);
        }
        JsonObject out = new JsonObject();
        out.addProperty("active", active);
        out.addProperty("count", count);
        return out;
    }

    /** Whether userId has the pair in relTable (e.g. liked this target). */
    public boolean has(String relTable, String targetId, String userId) {
        for (JsonObject r : table(relTable)) {
            if (targetId.equals(str(r, "targetId")) && String.valueOf(userId).equals(str(r, "userId"))) return true;
        }
        return false;
    }

    public String issueToken(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    public String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public static String str(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** Any object (records, lists, beans, numbers) as a JSON element. */
    public static JsonElement json(Object data) {
        if (data == null) return JsonNull.INSTANCE;
        if (data instanceof JsonElement) return (JsonElement) data;
        return GSON.toJsonTree(data);
    }

    /** A deep copy, to answer with without exposing the record. */
    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }
}
