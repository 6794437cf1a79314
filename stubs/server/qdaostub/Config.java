// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Configuration endpoints of the stand-in: device instances with the update check
 * (configs/instances), adverts by space, public notices, banks and branches, the CSI 300 index
 * series (stocks/index/sh000300/day) and the placeholder images under /img/.
 */
class Config {

    static Res handle(State st, Req r) {
        String g = r.seg(1);
        String what = r.seg(2);
        if (g.equals("configs")) {
            if (what.equals("instances") && (r.is("POST") || r.is("PUT"))) {
                return instances(st, r);
            }
            if (what.equals("adverts") && r.is("GET")) {
                return adverts(st, r);
            }
            if (what.equals("publicNotices") && r.is("GET")) {
                return notices(st, r);
            }
            if (what.equals("banks") && r.is("GET")) {
                return banks(st, r);
            }
        } else if (g.equals("banks") && what.equals("branches") && r.is("GET")) {
            return branches(st, r);
        } else if (g.equals("stocks") && what.equals("index") && r.seg(4).equals("day")) {
            return index(st, r);
        }
        return null;
    }

    /**
     * POST registers a device and answers 201 with its uuid; PUT updates a known uuid (an
     * unknown one is registered anew) and answers 200. Both carry the links and the update
     * check: appVer below minVersion gives updateMustUrl, below latestVersion updateUrl.
     */
    static Res instances(State st, Req r) {
        JsonObject dev = r.json();
        String uuid = r.s("uuid");
        boolean post = r.is("POST");
        if (post || uuid.length() == 0 || !st.devices.containsKey(uuid)) {
            uuid = java.util.UUID.randomUUID().toString();
        }
        dev.addProperty("uuid", uuid);
        st.devices.put(uuid, dev);

        JsonObject inst = st.obj("instance");
        JsonObject o = new JsonObject();
        JsonArray notices = st.arr("publicNotices");
        o.addProperty("noticeId", notices.size() > 0
                ? notices.get(0).getAsJsonObject().get("noticeId").getAsString() : "");
        for (String k : new String[] {"questionUrl", "qrCodeImgUrl", "qiandouUrl", "millionUrl", "loginImgUrl"}) {
            o.addProperty(k, inst.get(k).getAsString());
        }
        o.addProperty("uuid", uuid);
        String appVer = r.s("appVer");
        String url = inst.get("updateUrl").getAsString();
        boolean must = compareVersions(appVer, inst.get("minVersion").getAsString()) < 0;
        boolean may = compareVersions(appVer, inst.get("latestVersion").getAsString()) < 0;
        o.addProperty("updateUrl", may && !must ? url : "");
        o.addProperty("updateMustUrl", must ? url : "");
        return Res.json(post ? 201 : 200, o);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Adverts of one space: {"spaceId","totalCount","data":[...]}. An advert that names a fund
     * gets that fund's figures (unit net, week and month growth, year yield, risk, type,
     * minimum purchase) worked out from the fund's data.
     */
    static Res adverts(State st, Req r) {
        int space = r.qInt("spaceId", 0);
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : st.arr("adverts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("spaceId").getAsInt() != space) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("advertId", a.get("advertId").getAsString());
            o.addProperty("imageUrl", str(a, "imageUrl"));
            o.addProperty("tagline", str(a, "tagline"));
            o.addProperty("targetType", str(a, "targetType"));
            o.addProperty("targetUrl", str(a, "targetUrl"));
            o.addProperty("targetGroupCode", str(a, "targetGroupCode"));
            o.addProperty("addDateTime", str(a, "addDateTime"));
            JsonObject f = a.has("targetFundId") ? st.fund(a.get("targetFundId").getAsString()) : null;
            if (f != null) {
                o.addProperty("targetFundId", f.get("fundId").getAsInt());
                o.addProperty("targtFundCode", f.get("fundCode").getAsString());
                o.addProperty("fundIndex", index);
                o.addProperty("fundMarkName1", Funds.isMoney(f) ? "七日年化收益率" : "近一年收益率");
                o.addProperty("fundMarkValue1", String.format("%.2f%%", Funds.isMoney(f)
                        ? Funds.yield7(st, f) : Funds.growth(f, "year")));
                o.addProperty("fundMarkValue2", Funds.riskName(f));
                o.addProperty("fundMarkValue3", Funds.typeName(f));
                o.addProperty("minSumBuy", f.get("minSumBuy").getAsDouble());
                o.addProperty("unitNet", State.round(Funds.latestNet(f), 4));
                o.addProperty("week", State.round(Funds.growth(f, "week"), 2));
                o.addProperty("month", State.round(Funds.growth(f, "month"), 2));
            } else {
                o.addProperty("targetFundId", 0);
                o.addProperty("targtFundCode", "");
            }
            out.add(o);
            index++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("spaceId", space);
        res.addProperty("totalCount", out.size());
        res.add("data", out);
        return Res.ok(res);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Public notices, newest first, paged by limit/offset: {"totalCount",...,"data":[MessageBean]}. */
    static Res notices(State st, Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : st.arr("publicNotices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            all.add(n);
        }
        return Res.ok(Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20)));
    }

    /** Banks the app can bind ({"data":[{bankId,bankName,iconUrl,bankMemo}]}); type picks a use. */
    static Res banks(State st, Req r) {
        String type = r.q("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.arr("banks")) {
            JsonObject b = e.getAsJsonObject();
            if (type.length() > 0 && b.has("types") && !b.get("types").toString().contains(type)) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[] {"bankId", "bankName", "iconUrl", "bankMemo"}) {
                o.addProperty(k, str(b, k));
            }
            out.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", out.size());
        res.add("data", out);
        return Res.ok(res);
    }

    /** Branches of a bank in a city whose name holds the filter text. */
    static Res branches(State st, Req r) {
        String bankId = r.q("bankId");
        String city = r.q("bankCityId");
        String filter = r.q("filter");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.arr("branches")) {
            JsonObject b = e.getAsJsonObject();
            if ((bankId.length() == 0 || str(b, "bankId").equals(bankId))
                    && (city.length() == 0 || str(b, "bankCityId").equals(city))
                    && str(b, "bankBranchName").contains(filter)) {
                JsonObject o = new JsonObject();
                o.addProperty("bankBranchId", str(b, "bankBranchId"));
                o.addProperty("bankBranchName", str(b, "bankBranchName"));
                out.add(o);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", out.size());
        res.add("data", out);
        return Res.ok(res);
    }

    /** Closing prices of an index over a span, newest first: {"beginDate","data":[{endDate,closePrice}]}. */
    static Res index(State st, Req r) {
        JsonObject idx = st.obj("stockIndex").getAsJsonObject(r.seg(3));
        if (idx == null) {
            return null;
        }
        String span = r.q("span");
        List<Object[]> s = State.cut(State.series(idx.getAsJsonArray("close"), idx.get("swing").getAsDouble()), span);
        JsonArray data = new JsonArray();
        for (Object[] p : s) {
            JsonObject o = new JsonObject();
            o.addProperty("endDate", (String) p[0]);
            o.addProperty("closePrice", State.round((Double) p[1], 2));
            data.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("beginDate", s.isEmpty() ? "" : (String) s.get(s.size() - 1)[0]);
        res.addProperty("name", idx.get("name").getAsString());
        res.add("data", data);
        return Res.ok(res);
    }

    /** /img/<name>.png: a small solid PNG in the colour the data file gives the name. */
    static Res image(State st, Req r) {
        String name = r.seg(1).replaceAll("\\.png$", "");
        JsonObject colours = st.obj("images");
        String hex = colours.has(name) ? colours.get(name).getAsString()
                : String.format("#%06x", name.hashCode() & 0xffffff);
        return Res.bytes("image/png", png(Color.decode(hex), 120, 60));
    }

    static byte[] png(Color c, int w, int h) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
