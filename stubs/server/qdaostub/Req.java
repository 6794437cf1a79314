// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/** One request to the stand-in: method, path segments (from "apiv3" on), query, form and body. */
class Req {
    String method;
    String[] seg;
    Map<String, String> query = new HashMap<String, String>();
    Map<String, String> form = new HashMap<String, String>();
    String contentType;
    byte[] raw;
    String body;
    private JsonObject json;

    /** Segment i of the path (0 is "apiv3"), or "" past the end. */
    String seg(int i) {
        return i < seg.length ? seg[i] : "";
    }

    boolean is(String m) {
        return method.equalsIgnoreCase(m);
    }

    /** A query parameter, else a form field, else "". */
    String q(String key) {
        String v = query.get(key);
        if (v == null) {
            v = form.get(key);
        }
        return v == null ? "" : v;
    }

    int qInt(String key, int def) {
        try {
            return Integer.parseInt(q(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The body as a JSON object ({} when it is none). */
    JsonObject json() {
        if (json == null) {
            try {
                JsonElement e = JsonParser.parseString(body);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                json = new JsonObject();
            }
            for (Map.Entry<String, String> f : form.entrySet()) {
                if (!json.has(f.getKey())) {
                    json.addProperty(f.getKey(), f.getValue());
                }
            }
        }
        return json;
    }

    /** A string field of the JSON body (or form/query), "" when absent or null. */
    String s(String key) {
        JsonElement e = json().get(key);
        if (e == null || e.isJsonNull()) {
            return q(key);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    double d(String key) {
        try {
            return Double.parseDouble(s(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String token() {
        String t = q("accessToken");
        if (t.length() == 0) {
            t = s("accessToken");
        }
        return t;
    }
}
