// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fund endpoints of the stand-in: the fund list with search, filter, sort and paging, a fund's
 * base data, net values, money-market incomes, managers, fee rates, holdings, announcements,
 * its company, the favourites per account and the fund groups with their net series and
 * schemes. Figures such as growth over a span are worked out from the data file's series.
 */
class Funds {

    static final String[] TYPE_NAMES = {"", "股票型", "债券型", "混合型", "货币型", "保本型", "指数型",
            "QDII", "ETF", "LOF", "FOF", "理财型"};
    static final String[] RISK_NAMES = {"", "低风险", "中低风险", "中风险", "中高风险", "高风险"};

    static Res handle(State st, Req r) {
        String g = r.seg(1);
        if (g.equals("favorites")) {
            return favourites(st, r);
        }
        if (g.equals("groups")) {
            return groups(st, r);
        }
        String id = r.seg(2);
        if (id.length() == 0 && r.is("GET")) {
            return list(st, r, false);
        }
        if (id.equals("announcements")) {
            return announcement(st, r.seg(3));
        }
        if (id.equals("investAdvisors")) {
            return company(st, r.seg(3));
        }
        JsonObject f = st.fund(id);
        if (f == null) {
            return Res.error(404, "404002", "基金不存在");
        }
        String what = r.seg(3);
        if (what.equals("base")) {
            return Res.ok(base(st, f));
        }
        if (what.equals("net")) {
            return net(st, f, r);
        }
        if (what.equals("income")) {
            return income(f, r);
        }
        if (what.equals("managers")) {
            return managers(st, f);
        }
        if (what.equals("rates")) {
            return rates(f);
        }
        if (what.equals("assetDetails")) {
            return assetDetails(f);
        }
        if (what.equals("dividends")) {
            return dividends(f);
        }
        if (what.equals("announcements")) {
            return announcements(f, r);
        }
        return null;
    }

    static JsonObject dataOf(JsonArray a) {
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", a == null ? 0 : a.size());
        o.add("data", a == null ? new JsonArray() : a);
        return o;
    }

    // ---- figures ----

    static int type(JsonObject f) {
        return f.get("fundType").getAsInt();
    }

    static boolean isMoney(JsonObject f) {
        return type(f) == 4;
    }

    static String typeName(JsonObject f) {
        return TYPE_NAMES[type(f)];
    }

    static String riskName(JsonObject f) {
        return RISK_NAMES[f.get("riskLevel").getAsInt()];
    }

    /** Unit nets, newest first (money funds stay at 1). */
    static List<Object[]> nets(JsonObject f) {
        return State.series(f.getAsJsonArray("net"), f.get("swing").getAsDouble());
    }

    static double latestNet(JsonObject f) {
        return (Double) nets(f).get(0)[1];
    }

    /** Growth of the unit net over a span, in percent. */
    static double growth(JsonObject f, String span) {
        List<Object[]> s = State.cut(nets(f), span);
        if (s.size() < 2) {
            return 0;
        }
        double last = (Double) s.get(0)[1];
        double first = (Double) s.get(s.size() - 1)[1];
        return (last - first) / first * 100;
    }

    /**
     * Seven-day annualised yields of a money fund in percent, newest first. The answers carry
     * them as fractions (annualizedYield7day), which the screens multiply by 100.
     */
    static List<Object[]> yields(JsonObject f) {
        return State.series(f.getAsJsonArray("yield7"), f.get("swing").getAsDouble());
    }

    static double yield7(State st, JsonObject f) {
        return (Double) yields(f).get(0)[1];
    }

    /** Income per 10,000 shares on a day with that seven-day yield. */
    static double perTenThousand(double yield) {
        return yield / 100 * 10000 / 365;
    }

    // ---- list ----

    /** One row of the fund list (FundRanking.data). */
    static JsonObject row(State st, JsonObject f, State.Account a) {
        JsonObject o = new JsonObject();
        String id = f.get("fundId").getAsString();
        o.addProperty("fundId", id);
        o.addProperty("fundCode", f.get("fundCode").getAsString());
        o.addProperty("fundSName", f.get("fundSName").getAsString());
        o.addProperty("fundType", type(f));
        o.addProperty("fundTypeName", typeName(f));
        o.addProperty("riskLevel", f.get("riskLevel").getAsInt());
        o.addProperty("stars", f.get("stars").getAsFloat());
        o.addProperty("favoriteId", a != null && a.favs.containsKey(id) ? a.favs.get(id) : null);
        if (isMoney(f)) {
            double y = yield7(st, f);
            o.addProperty("annualizedYield7day", String.format("%.6f", y / 100));
            o.addProperty("tenThousandIncome", String.format("%.4f", perTenThousand(y)));
        } else {
            o.add("annualizedYield7day", null);
            o.add("tenThousandIncome", null);
        }
        o.addProperty("unitNet", String.format("%.4f", latestNet(f)));
        for (String span : new String[] {"month", "month3", "month6", "year", "tyear"}) {
            o.addProperty(span, String.format("%.2f", growth(f, span)));
        }
        return o;
    }

    /**
     * GET funds (and favorites/fundFavs): filter (part of name or code), fundType (-1 all),
     * favs=1 (the account's favourites), riskLevel, stars, orgCode, fundSort ("-month",
     * "+year", "-riskCoef", "-stars", "-1" ...), offset/limit (20).
     */
    static Res list(State st, Req r, boolean favsOnly) {
        final State.Account a = st.byToken(r.token());
        boolean favs = favsOnly || r.q("favs").equals("1");
        if (favsOnly && a == null) {
            return Res.noLogin();
        }
        String filter = r.q("filter").trim().toLowerCase();
        int fundType = r.qInt("fundType", -1);
        int risk = r.qInt("riskLevel", -1);
        int stars = r.qInt("stars", -1);
        String org = r.q("orgCode");
        final List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : st.arr("funds")) {
            JsonObject f = e.getAsJsonObject();
            if (filter.length() > 0 && !f.get("fundCode").getAsString().contains(filter)
                    && !f.get("fundSName").getAsString().toLowerCase().contains(filter)
                    && !f.get("fundName").getAsString().toLowerCase().contains(filter)) {
                continue;
            }
            if (fundType > 0 && type(f) != fundType) {
                continue;
            }
            if (risk > 0 && f.get("riskLevel").getAsInt() != risk) {
                continue;
            }
            if (stars >= 0 && r.q("stars").length() > 0 && f.get("stars").getAsInt() != stars) {
                continue;
            }
            if (org.length() > 0 && !f.get("orgCode").getAsString().equals(org)) {
                continue;
            }
            // an anonymous user has no favourites (FundDetailsActivity asks for them logged out)
            if (favs && (a == null || !a.favs.containsKey(f.get("fundId").getAsString()))) {
                continue;
            }
            rows.add(row(st, f, a));
        }
        String sort = r.q("fundSort").trim();
        if (sort.length() > 1 && !sort.equals("-1")) {
            final boolean desc = sort.startsWith("-");
            final String key = sort.replaceAll("^[-+ ]", "");
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    double p = sortValue(x, key);
                    double q = sortValue(y, key);
                    return desc ? Double.compare(q, p) : Double.compare(p, q);
                }
            });
        }
        JsonArray all = new JsonArray();
        for (JsonObject o : rows) {
            all.add(o);
        }
        JsonObject res = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        res.addProperty("fundSort", sort);
        res.addProperty("filter", r.q("filter"));
        res.addProperty("fundType", fundType);
        res.addProperty("accessToken", r.token());
        return Res.ok(res);
    }

    static double sortValue(JsonObject row, String key) {
        if (key.equals("riskCoef")) {
            // the screens call "-riskCoef" 风险低优先 and "+riskCoef" 风险高优先: the
            // coefficient is high where the risk is low
            return 6 - row.get("riskLevel").getAsInt();
        }
        JsonElement e = row.get(key);
        if (e == null || e.isJsonNull()) {
            return -Double.MAX_VALUE;
        }
        try {
            return Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    // ---- one fund ----

    static JsonObject base(State st, JsonObject f) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"fundId", "fundCode", "fundSName", "fundName", "orgCode", "minSumBuy",
                "minValueBuy", "secondMinBuy", "minValuePre", "rateBuy", "discount", "rateManager", "rateMonitor",
                "rateService", "establishmentDate", "ratingOrgName", "ratingDate",
                "issueStartDate", "issueEndDate"}) {
            o.addProperty(k, f.has(k) ? f.get(k).getAsString() : "");
        }
        o.addProperty("fundTypeName", typeName(f));
        o.addProperty("fundType", type(f));
        o.addProperty("typeCount", Integer.toString(sameType(st, f).size()));
        o.addProperty("typeRankingMonth3", Integer.toString(sameTypeRank(st, f, "month3")));
        o.addProperty("riskLevel", f.get("riskLevel").getAsString());
        o.addProperty("stars", f.get("stars").getAsString());
        boolean rg = f.has("fundStatusCode") && f.get("fundStatusCode").getAsString().equals("1");
        o.addProperty("fundStatusCode", rg ? "1" : "0");
        o.addProperty("fundStatus", rg ? "认购期" : "正常开放");
        o.addProperty("enabledBuy", rg ? "0" : "1");
        o.addProperty("enabledPre", rg ? "1" : "0");
        o.addProperty("enabledSell", rg ? "0" : "1");
        List<Object[]> nets = nets(f);
        o.addProperty("updateDate", (String) nets.get(0)[0]);
        o.addProperty("unitNet", String.format("%.4f", (Double) nets.get(0)[1]));
        double prev = nets.size() > 1 ? (Double) nets.get(1)[1] : (Double) nets.get(0)[1];
        o.addProperty("day", String.format("%.2f", ((Double) nets.get(0)[1] - prev) / prev * 100));
        // the data file gives sizes in 亿元; the screens take yuan (net, foundedSize) and shares (size)
        double net = Double.parseDouble(f.get("size").getAsString()) * 100000000;
        o.addProperty("net", String.format("%.2f", net));
        o.addProperty("size", String.format("%.2f", net / (Double) nets.get(0)[1]));
        o.addProperty("foundedSize", String.format("%.2f",
                Double.parseDouble(f.get("foundedSize").getAsString()) * 100000000));
        JsonObject org = companyOf(st, f.get("orgCode").getAsString());
        o.addProperty("orgName", org == null ? "" : org.get("abbrName").getAsString());
        List<String> names = new ArrayList<String>();
        for (JsonElement m : f.getAsJsonArray("managers")) {
            names.add(managerOf(st, m.getAsString()).get("name").getAsString());
        }
        o.addProperty("manager", String.join("、", names));
        if (isMoney(f)) {
            double y = yield7(st, f);
            o.addProperty("annualizedYield7day", String.format("%.6f", y / 100));
            o.addProperty("tenThousandIncome", String.format("%.4f", perTenThousand(y)));
        } else {
            o.addProperty("annualizedYield7day", "");
            o.addProperty("tenThousandIncome", "");
        }
        JsonObject asset = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : f.getAsJsonObject("asset").entrySet()) {
            asset.addProperty(e.getKey(), e.getValue().getAsString());
        }
        o.add("asset", asset);
        return o;
    }

    /** Net values over span, newest first, paged when limit is sent (FundDetilsBean). */
    static Res net(State st, JsonObject f, Req r) {
        String span = r.q("span");
        List<Object[]> all = nets(f);
        List<Object[]> s = State.cut(all, span);
        JsonArray data = new JsonArray();
        for (int i = 0; i < s.size(); i++) {
            double v = (Double) s.get(i)[1];
            double acc = paidUpTo(f, (String) s.get(i)[0]);
            int k = all.indexOf(s.get(i));
            double prev = k + 1 < all.size() ? (Double) all.get(k + 1)[1] : v;
            JsonObject o = new JsonObject();
            o.addProperty("endDate", (String) s.get(i)[0]);
            o.addProperty("unitNet", State.round(v, 4));
            o.addProperty("accumulatedUnitNet", State.round(v + acc, 4));
            // a fraction, which NetValueItemAdapter shows times 100
            o.addProperty("dayGrowthRate", State.round((v - prev) / prev, 6));
            data.add(o);
        }
        JsonObject res = Res.page(data, r.qInt("offset", 0), r.qInt("limit", 0));
        res.addProperty("fundId", f.get("fundId").getAsString());
        res.addProperty("span", span);
        res.addProperty("beginDate", s.isEmpty() ? "" : (String) s.get(s.size() - 1)[0]);
        double g = growth(f, span);
        res.addProperty("spanGrowthRate", State.round(g, 2));
        res.addProperty("spanTypeAvg", State.round(sameTypeAverage(st, f, span), 2));
        res.addProperty("spanTypeRanking", sameTypeRank(st, f, span));
        res.addProperty("typeCount", Integer.toString(sameType(st, f).size()));
        return Res.ok(res);
    }

    /**
     * funds/{id}/rates: the fee bands as TransactionInformationActivity reads them: ratio as a
     * fraction (the data file gives percent), open bounds as the screen takes them (maxBalance
     * "0": no upper amount; maxHold above 100,000,000: no upper holding period).
     */
    static Res rates(JsonObject f) {
        JsonArray out = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("rates")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("ratio", new java.math.BigDecimal(o.get("ratio").getAsString()).movePointLeft(2).toPlainString());
            for (String k : new String[] {"minBalance", "maxBalance", "minHold"}) {
                if (o.get(k).getAsString().length() == 0) {
                    o.addProperty(k, "0");
                }
            }
            if (o.get("maxHold").getAsString().length() == 0) {
                o.addProperty("maxHold", o.get("fundBusinCode").getAsString().equals("024") ? "999999999" : "0");
            }
            out.add(o);
        }
        return Res.ok(dataOf(out));
    }

    /** The weekday a number of days before the last workday (or the one before it), "yyyy-MM-dd". */
    static String daysAgo(int ago, int step) {
        java.util.Calendar c = State.lastWorkday();
        c.add(java.util.Calendar.DAY_OF_MONTH, -ago);
        while (c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
                || c.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
            c.add(java.util.Calendar.DAY_OF_MONTH, step);
        }
        return State.day(c);
    }

    /** Dividends per unit paid on or before a day: the data file's [daysAgo, unitProfit] pairs. */
    static double paidUpTo(JsonObject f, String day) {
        double sum = 0;
        if (f.has("dividends")) {
            for (JsonElement e : f.getAsJsonArray("dividends")) {
                JsonArray d = e.getAsJsonArray();
                if (daysAgo(d.get(0).getAsInt() - 1, 1).compareTo(day) <= 0) {
                    sum += d.get(1).getAsDouble();
                }
            }
        }
        return sum;
    }

    /**
     * funds/{id}/dividends: {"dividends":[{reDate, executeDate, unitProfit}], "splits":[{splitDay,
     * splitRatio}]}, newest first, dated from the data file's days-ago (executed the next weekday).
     */
    static Res dividends(JsonObject f) {
        JsonArray dividends = new JsonArray();
        if (f.has("dividends")) {
            for (JsonElement e : f.getAsJsonArray("dividends")) {
                JsonArray d = e.getAsJsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("reDate", daysAgo(d.get(0).getAsInt(), -1));
                o.addProperty("executeDate", daysAgo(d.get(0).getAsInt() - 1, 1));
                o.addProperty("unitProfit", d.get(1).getAsString());
                dividends.add(o);
            }
        }
        JsonArray splits = new JsonArray();
        if (f.has("splits")) {
            for (JsonElement e : f.getAsJsonArray("splits")) {
                JsonArray d = e.getAsJsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("splitDay", daysAgo(d.get(0).getAsInt(), -1));
                o.addProperty("splitRatio", d.get(1).getAsString());
                splits.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("fundId", f.get("fundId").getAsString());
        o.add("dividends", dividends);
        o.add("splits", splits);
        return Res.ok(o);
    }

    /**
     * funds/{id}/assetDetails: the top holdings of the last quarter's report, as
     * AssetallocationActivity reads them: {"data":[{"endDate", "data":[{secuCode, secuAbbr,
     * ratioInNV, marketValue}]}]}, the market value worked out from the fund's size (亿元).
     */
    static Res assetDetails(JsonObject f) {
        java.util.Calendar c = State.lastWorkday();
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, -(c.get(java.util.Calendar.MONTH) % 3));
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        double size = Double.parseDouble(f.get("size").getAsString()) * 100000000;
        JsonArray holdings = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("assetDetails")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("marketValue", State.round(size * o.get("ratioInNV").getAsDouble(), 2));
            holdings.add(o);
        }
        JsonArray reports = new JsonArray();
        if (holdings.size() > 0) {
            JsonObject report = new JsonObject();
            report.addProperty("endDate", State.day(c));
            report.add("data", holdings);
            reports.add(report);
        }
        return Res.ok(dataOf(reports));
    }

    static List<JsonObject> sameType(State st, JsonObject f) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : st.arr("funds")) {
            if (type(e.getAsJsonObject()) == type(f)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static double sameTypeAverage(State st, JsonObject f, String span) {
        double sum = 0;
        List<JsonObject> same = sameType(st, f);
        for (JsonObject x : same) {
            sum += growth(x, span);
        }
        return sum / same.size();
    }

    static int sameTypeRank(State st, JsonObject f, String span) {
        int rank = 1;
        double g = growth(f, span);
        for (JsonObject x : sameType(st, f)) {
            if (growth(x, span) > g) {
                rank++;
            }
        }
        return rank;
    }

    /** Seven-day yields and income per 10,000 of a money fund, newest first (QianbaoLineBean). */
    static Res income(JsonObject f, Req r) {
        if (!isMoney(f)) {
            return Res.bad("该基金不是货币基金");
        }
        String span = r.q("span");
        List<Object[]> s = State.cut(yields(f), span);
        JsonArray data = new JsonArray();
        for (Object[] p : s) {
            JsonObject o = new JsonObject();
            o.addProperty("endDate", (String) p[0]);
            o.addProperty("annualizedYield7day", State.round((Double) p[1] / 100, 6));
            o.addProperty("tenThousandIncome", State.round(perTenThousand((Double) p[1]), 4));
            data.add(o);
        }
        JsonObject res = Res.page(data, r.qInt("offset", 0), r.qInt("limit", 0));
        res.addProperty("fundId", f.get("fundId").getAsString());
        res.addProperty("span", span);
        res.addProperty("beginDate", s.isEmpty() ? "" : (String) s.get(s.size() - 1)[0]);
        return Res.ok(res);
    }

    static JsonObject managerOf(State st, String id) {
        for (JsonElement e : st.arr("managers")) {
            if (e.getAsJsonObject().get("managerId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Res managers(State st, JsonObject f) {
        JsonArray data = new JsonArray();
        for (JsonElement m : f.getAsJsonArray("managers")) {
            data.add(managerOf(st, m.getAsString()));
        }
        return Res.ok(dataOf(data));
    }

    static JsonObject companyOf(State st, String orgCode) {
        for (JsonElement e : st.arr("companies")) {
            if (e.getAsJsonObject().get("orgCode").getAsString().equals(orgCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** funds/investAdvisors/{orgCode}: the company with its fund and manager counts worked out. */
    static Res company(State st, String orgCode) {
        JsonObject c = companyOf(st, orgCode);
        if (c == null) {
            return null;
        }
        JsonObject o = c.deepCopy();
        int funds = 0;
        java.util.Set<String> managers = new java.util.HashSet<String>();
        for (JsonElement e : st.arr("funds")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("orgCode").getAsString().equals(orgCode)) {
                funds++;
                for (JsonElement m : f.getAsJsonArray("managers")) {
                    managers.add(m.getAsString());
                }
            }
        }
        o.addProperty("fundSize", String.format("%.2f", Double.parseDouble(c.get("fundSize").getAsString()) * 100000000));
        o.addProperty("fundCount", Integer.toString(funds));
        o.addProperty("managerCount", Integer.toString(managers.size()));
        return Res.ok(o);
    }

    static Res announcements(JsonObject f, Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("infoId", a.get("infoId").getAsString());
            o.addProperty("infoTitle", a.get("infoTitle").getAsString());
            o.addProperty("publicDate", a.get("publicDate").getAsString());
            all.add(o);
        }
        JsonObject res = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        res.addProperty("fundId", f.get("fundId").getAsString());
        return Res.ok(res);
    }

    static Res announcement(State st, String infoId) {
        for (JsonElement e : st.arr("funds")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("announcements")) {
                if (a.getAsJsonObject().get("infoId").getAsString().equals(infoId)) {
                    return Res.ok(a);
                }
            }
        }
        return Res.error(404, "404003", "公告不存在");
    }

    // ---- favourites ----

    /**
     * favorites/fundFavs: POST {fundId} adds (201 {favoriteId, fundId, accessToken}), GET lists
     * (as funds with favs=1), DELETE favorites/fundFavs/{favoriteId} removes (204).
     */
    static Res favourites(State st, Req r) {
        State.Account a = st.byToken(r.token());
        if (a == null) {
            return Res.noLogin();
        }
        if (r.is("GET")) {
            return list(st, r, true);
        }
        if (r.is("POST")) {
            String fundId = r.s("fundId");
            JsonObject f = st.fund(fundId);
            if (f == null) {
                return Res.bad("基金不存在");
            }
            fundId = f.get("fundId").getAsString();
            if (a.favs.containsKey(fundId)) {
                return Res.bad("已加入自选");
            }
            String fav = Integer.toString(st.next());
            a.favs.put(fundId, fav);
            JsonObject o = new JsonObject();
            o.addProperty("favoriteId", fav);
            o.addProperty("fundId", fundId);
            o.addProperty("accessToken", r.token());
            return Res.created(o);
        }
        if (r.is("DELETE")) {
            String fav = r.seg(3);
            if (!a.favs.values().remove(fav)) {
                return Res.error(404, "404004", "该自选不存在");
            }
            return Res.noContent();
        }
        return null;
    }

    // ---- groups ----

    /** groups/{code}: the group; groups/{code}/net?span: its back-adjusted nets; groups/{code}/scheme: its changes. */
    static Res groups(State st, Req r) {
        JsonObject g = st.group(r.seg(2));
        if (g == null) {
            return Res.error(404, "404005", "组合不存在");
        }
        String what = r.seg(3);
        if (what.equals("net")) {
            String span = r.q("span");
            List<Object[]> s = State.cut(State.series(g.getAsJsonArray("net"), g.get("swing").getAsDouble()), span);
            JsonArray data = new JsonArray();
            for (Object[] p : s) {
                JsonObject o = new JsonObject();
                o.addProperty("endDate", (String) p[0]);
                o.addProperty("backUnitNet", State.round((Double) p[1], 4));
                data.add(o);
            }
            JsonObject res = new JsonObject();
            res.addProperty("beginDate", s.isEmpty() ? "" : (String) s.get(s.size() - 1)[0]);
            res.add("data", data);
            return Res.ok(res);
        }
        JsonObject scheme = new JsonObject();
        scheme.add("data", g.getAsJsonArray("scheme"));
        scheme.add("propertyRule", g.getAsJsonArray("propertyRule"));
        if (what.equals("scheme")) {
            return Res.ok(scheme);
        }
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : g.entrySet()) {
            if (!e.getKey().equals("net")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        List<Object[]> s = State.series(g.getAsJsonArray("net"), g.get("swing").getAsDouble());
        for (String span : new String[] {"month3", "year", "year2", "year3", "tyear", "yearAll"}) {
            List<Object[]> c = State.cut(s, span);
            double first = (Double) c.get(c.size() - 1)[1];
            o.addProperty(span, String.format("%.2f", ((Double) c.get(0)[1] - first) / first * 100));
        }
        double prev = (Double) s.get(Math.min(1, s.size() - 1))[1];
        o.addProperty("day", String.format("%.2f", ((Double) s.get(0)[1] - prev) / prev * 100));
        o.addProperty("backUnitNet", State.round((Double) s.get(0)[1], 4));
        o.add("data", g.getAsJsonArray("scheme"));
        return Res.ok(o);
    }
}
