// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** One answer of the stand-in: status code, content type and body bytes. */
class Res {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    int code;
    String type = "application/json; charset=utf-8";
    byte[] bytes;

    static Res json(int code, JsonElement body) {
        Res r = new Res();
        r.code = code;
        r.bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Res ok(JsonElement body) {
        return json(200, body);
    }

    static Res created(JsonElement body) {
        return json(201, body);
    }

    static Res noContent() {
        return json(204, null);
    }

    /** {"errors":[{"code":..,"message":..}]} with the given status. */
    static Res error(int status, String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonArray a = new JsonArray();
        a.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", a);
        return json(status, o);
    }

    static Res bad(String message) {
        return error(400, "400000", message);
    }

    /** Unknown or stale token: 403 with the code HomeFragment and others look for. */
    static Res noLogin() {
        return error(403, "403017", "登录已失效，请重新登录");
    }

    static Res bytes(String type, byte[] b) {
        Res r = new Res();
        r.code = 200;
        r.type = type;
        r.bytes = b;
        return r;
    }

    /** {"totalCount":n,"limit":..,"offset":..,"data":[page]} cut from the whole list. */
    static JsonObject page(JsonArray all, int offset, int limit) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, offset); i < all.size() && (limit <= 0 || i < offset + limit); i++) {
            data.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", all.size());
        o.addProperty("limit", limit);
        o.addProperty("offset", offset);
        o.add("data", data);
        return o;
    }
}
