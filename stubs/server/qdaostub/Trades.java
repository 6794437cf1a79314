// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Trade and detail endpoints of the stand-in (trades/..., details/...): purchases, sales,
 * cancels, fixed-investment plans, dividend method, wallet (money fund "1") deposits and
 * withdrawals, peas exchange, fund-group purchases, sales and transfers, their limits and fees,
 * and the holdings, records and daily incomes they make, kept on {@link State.Account}.
 * An order is applied to the holding when it is accepted; it stays cancellable until the 15:00
 * cut-off of its trade day and is confirmed on the next workday. Holdings earn their daily
 * income from the fund's net series as workdays pass. Also gives the account screens the asset
 * sums and the amount held through a bank card.
 */
class Trades {

    static final String WALLET = "1";
    /** Largest amount of a wallet withdrawal that is paid out at once (code 098). */
    static final double FAST_MAX = 10000;
    /** Least shares per redemption and least shares left after one (non-money funds). */
    static final double MIN_REDEEM = 10;
    static final int PEAS_MIN = 500;
    static final String[] WEEK = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    static Res handle(State st, Req r) {
        String g = r.seg(1);
        String what = r.seg(2);
        String id = r.seg(3);
        State.Account a = st.byToken(r.token());
        if (g.equals("trades") && what.equals("calcFees")) {
            return calcFees(st, r);
        }
        if (g.equals("trades") && what.equals("qiandouExchangeLimits")) {
            return peasLimits();
        }
        if (a == null) {
            return Res.noLogin();
        }
        refresh(st, a);
        if (g.equals("trades")) {
            if (r.is("GET")) {
                if (what.equals("allotLimits")) {
                    return allotLimits(st, a, r);
                }
                if (what.equals("redeemLimits")) {
                    return redeemLimits(st, a, r);
                }
                if (what.equals("currentPurchaseLimits")) {
                    return walletBuyLimits(st, a, r);
                }
                if (what.equals("currentSaleLimits")) {
                    return walletSellLimits(st, a);
                }
                if (what.equals("groupAllotLimits")) {
                    return groupBuyLimits(st, a, r);
                }
                if (what.equals("groupRedeemLimits")) {
                    return groupSellLimits(st, a, r);
                }
                return null;
            }
            if (what.equals("purchases")) {
                return purchase(st, a, r);
            }
            if (what.equals("sales")) {
                return sale(st, a, r);
            }
            if (what.equals("cancels")) {
                return cancel(st, a, r);
            }
            if (what.equals("currentPurchases")) {
                return walletDeposit(st, a, r);
            }
            if (what.equals("currentSales")) {
                return walletWithdraw(st, a, r);
            }
            if (what.equals("fixAllots")) {
                return id.length() == 0 ? newPlan(st, a, r, false) : changePlan(st, a, findPlan(a, id), r);
            }
            if (what.equals("currentFixAllots")) {
                return r.is("PUT") ? changePlan(st, a, walletPlan(a), r) : newPlan(st, a, r, true);
            }
            if (what.equals("dividendMethods")) {
                return dividendMethod(st, a, r);
            }
            if (what.equals("qiandouExchange")) {
                return peasExchange(st, a, r);
            }
            if (what.equals("groupPurchases")) {
                return groupPurchase(st, a, r);
            }
            if (what.equals("groupSales")) {
                return groupSale(st, a, r);
            }
            if (what.equals("groupCancels")) {
                return groupCancel(st, a, r);
            }
            if (what.equals("groupTransfers")) {
                return groupTransfer(st, a, r);
            }
            return null;
        }
        if (!r.is("GET")) {
            return null;
        }
        if (what.equals("shares")) {
            return id.length() == 0 ? shares(st, a, r) : oneShare(st, a, id);
        }
        if (what.equals("currentShares")) {
            return walletShare(st, a);
        }
        if (what.equals("applyTrades")) {
            return id.length() == 0 ? records(st, a, r, false) : record(a, id);
        }
        if (what.equals("currentApplyTrades")) {
            return records(st, a, r, true);
        }
        if (what.equals("dayIncomes")) {
            return dayIncomes(st, a, r, id);
        }
        if (what.equals("currentDayIncomes")) {
            return dayIncomes(st, a, r, "wallet");
        }
        if (what.equals("fixs")) {
            return plans(st, a, r, id);
        }
        if (what.equals("fixDetails")) {
            return planDetails(st, a, findPlan(a, id));
        }
        if (what.equals("currentFixDetails")) {
            return walletPlanDetails(st, a);
        }
        if (what.equals("groupShares")) {
            return id.length() == 0 ? groupShares(st, a) : groupParts(st, a, id);
        }
        if (what.equals("groupApplyTrades")) {
            return id.length() == 0 ? groupRecords(st, a, r) : groupRecord(a, id);
        }
        if (what.equals("groupConverts")) {
            return groupConverts(a, id, r);
        }
        if (what.equals("groupDividends")) {
            return groupRecordsOf(a, r, "143");
        }
        return null;
    }

    // ---- days ----

    static boolean workday(Calendar c) {
        // Only Saturday and Sunday count as days off in this stub, unlike the fund market's real
        // trading calendar, which also closes on public holidays; trade, confirm, clear and income
        // dates worked out here can therefore fall on such a holiday.
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d != Calendar.SATURDAY && d != Calendar.SUNDAY;
    }

    static Calendar nextWorkday(Calendar c) {
        Calendar n = (Calendar) c.clone();
        do {
            n.add(Calendar.DAY_OF_MONTH, 1);
        } while (!workday(n));
        return n;
    }

    static Calendar workdays(Calendar c, int n) {
        Calendar d = c;
        for (int i = 0; i < n; i++) {
            d = nextWorkday(d);
        }
        return d;
    }

    /** The trade day of an order placed at that time: the same workday before 15:00, else the next one. */
    static Calendar tradeDay(Calendar when) {
        if (workday(when) && when.get(Calendar.HOUR_OF_DAY) < 15) {
            return (Calendar) when.clone();
        }
        return nextWorkday(when);
    }

    static Calendar cal(String day) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (ParseException e) {
            // stays today
        }
        return c;
    }

    static String today() {
        return State.day(Calendar.getInstance());
    }

    static String withWeek(String day) {
        return day + WEEK[cal(day).get(Calendar.DAY_OF_WEEK)];
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double num(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) {
            return 0;
        }
        try {
            return o.get(k).getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // ---- checks ----

    /** The trade password as the app sends it (MD5 of the six digits); 403 when wrong. */
    static Res checkPwd(State.Account a, Req r) {
        if (a.buyPwd.length() == 0) {
            return Res.error(403, "403012", "请先设置交易密码");
        }
        if (!r.s("buyPwd").equalsIgnoreCase(a.buyPwd)) {
            return Res.error(403, "403012", "交易密码错误");
        }
        return null;
    }

    static JsonObject card(State.Account a, String bankId) {
        return bankId.length() == 0 || bankId.equals("0") ? null : Accounts.findCard(a, bankId);
    }

    static JsonObject defaultCard(State.Account a) {
        return a.bankCards.isEmpty() ? null : a.bankCards.get(0);
    }

    static String tail(JsonObject card) {
        String n = str(card, "bankCardNum");
        return n.length() > 4 ? n.substring(n.length() - 4) : n;
    }

    /** Bank types of the data file: a bank without type 2 pays through a channel signed by SMS. */
    static boolean needsSign(State st, JsonObject card) {
        JsonObject bank = Accounts.bank(st, str(card, "bankId"));
        boolean quick = bank != null && bank.has("types") && bank.get("types").toString().contains("2");
        return !quick && !(card.has("paySigned") && card.get("paySigned").getAsBoolean());
    }

    /**
     * The SMS-confirmed payment channel (PayChannelChangeActivity, BankInfoActivity). With
     * bankPhone and no smsCode a code is printed to the card's phone: 202 {registerSmsCodeNo,
     * registerOrderNo, repeatSec}. With smsCode it must be that code; the card is then signed and
     * the trade goes on (null). Without bankPhone, a card whose channel is not signed yet answers
     * 202 with the trade's info and the card's phone.
     */
    static Res payChannel(State st, Req r, JsonObject card, JsonObject info) {
        String phone = r.s("bankPhone");
        if (phone.length() > 0) {
            if (card != null && !phone.equals(str(card, "bankPhone"))) {
                return Res.bad("手机号与银行预留手机号不一致");
            }
            if (r.s("smsCode").length() == 0) {
                return Res.json(202, Accounts.cardSms(st, phone, "PO"));
            }
            if (!st.checkSms(phone, r.s("smsCode"))) {
                return Res.error(400, "403014", "验证码错误");
            }
            st.sms.remove(phone);
            if (card != null) {
                card.addProperty("paySigned", true);
            }
            return null;
        }
        if (card != null && needsSign(st, card)) {
            info.addProperty("bankPhone", str(card, "bankPhone"));
            return Res.json(202, info);
        }
        return null;
    }

    static Res checkAmount(double v, JsonObject lim) {
        String m = amountError(v, lim);
        return m == null ? null : Res.bad(m);
    }

    /** Why the amount is outside the limits, or null. */
    static String amountError(double v, JsonObject lim) {
        if (v <= 0 || v < num(lim, "minValue")) {
            return "金额不能低于" + str(lim, "minValue") + "元";
        }
        if (v > num(lim, "maxValue")) {
            return "金额不能高于" + str(lim, "maxValue") + "元";
        }
        if (lim.has("bankMaxValue") && v > num(lim, "bankMaxValue")) {
            return "超过银行卡单笔限额" + str(lim, "bankMaxValue") + "元";
        }
        return null;
    }

    /** An unused coupon of the account that is valid today and whose minimum the amount reaches. */
    static Object coupon(State.Account a, Req r, double amount) {
        String id = r.s("couponId");
        if (id.length() == 0) {
            id = r.s("coupnId");
        }
        if (id.length() == 0 || id.equals("0")) {
            return null;
        }
        for (JsonObject c : a.coupons) {
            if (str(c, "couponId").equals(id)) {
                if (c.get("used").getAsBoolean() || str(c, "validityEndDate").compareTo(today()) < 0) {
                    return Res.bad("该优惠券不可用");
                }
                if (amount < num(c, "minValue")) {
                    return Res.bad("金额未达到优惠券使用条件");
                }
                return c;
            }
        }
        return Res.bad("优惠券不存在");
    }

    static void cardInfo(JsonObject o, State st, JsonObject card) {
        o.addProperty("bankId", str(card, "bankId"));
        o.addProperty("bankName", str(card, "bankName"));
        o.addProperty("bankCardNum", masked(card, 16));
        o.addProperty("iconUrl", str(card, "iconUrl"));
        o.addProperty("bankMemo", str(card, "bankMemo"));
        o.addProperty("bankMaxValue", str(card, "bankMaxValue"));
    }

    // ---- fees ----

    static boolean isMoney(JsonObject f) {
        return Funds.isMoney(f);
    }

    static boolean inRange(String lo, String hi, double v) {
        return (lo.length() == 0 || v >= Double.parseDouble(lo)) && (hi.length() == 0 || v < Double.parseDouble(hi));
    }

    /** {ratio in percent, discount} of the fund's rate row for that business code and figure. */
    static double[] rate(JsonObject f, String busin, double v, boolean byHold) {
        JsonArray rates = f.has("rates") ? f.getAsJsonArray("rates") : new JsonArray();
        for (JsonElement e : rates) {
            JsonObject x = e.getAsJsonObject();
            if (!str(x, "fundBusinCode").equals(busin)) {
                continue;
            }
            boolean hit = byHold ? inRange(str(x, "minHold"), str(x, "maxHold"), v)
                    : inRange(str(x, "minBalance"), str(x, "maxBalance"), v);
            if (hit) {
                String d = str(x, "discount");
                return new double[] {num(x, "ratio"), d.length() == 0 ? 1 : Double.parseDouble(d)};
            }
        }
        return new double[] {0, 1};
    }

    /** Purchase fee ratio (a fraction, discount applied) for that amount. */
    static double buyRatio(JsonObject f, double amount) {
        double[] x = rate(f, "022", amount, false);
        return x[0] / 100 * x[1];
    }

    static double buyFee(JsonObject f, double amount) {
        double k = buyRatio(f, amount);
        return State.round(amount * k / (1 + k), 2);
    }

    static double sellRatio(JsonObject f, int heldDays) {
        double[] x = rate(f, "024", heldDays, true);
        return x[0] / 100 * x[1];
    }

    static int heldDays(JsonObject h) {
        long ms = System.currentTimeMillis() - cal(str(h, "since")).getTimeInMillis();
        return (int) (ms / 86400000L);
    }

    /**
     * GET trades/calcFees?fundCode|fundId, balance[, fundBusinCode]: {discount, fareRatio (the
     * discounted ratio as a fraction), fareSx (the fee of that amount)}.
     */
    static Res calcFees(State st, Req r) {
        JsonObject f = st.fund(r.q("fundCode").length() > 0 ? r.q("fundCode") : r.q("fundId"));
        if (f == null) {
            return Res.error(404, "404002", "基金不存在");
        }
        double balance;
        try {
            balance = Double.parseDouble(r.q("balance").trim());
        } catch (NumberFormatException e) {
            balance = 0;
        }
        boolean sell = r.q("fundBusinCode").equals("024");
        double[] x = sell ? rate(f, "024", 0, true) : rate(f, "022", balance, false);
        double k = x[0] / 100 * x[1];
        double fee = sell ? State.round(balance * Funds.latestNet(f) * k, 2) : buyFee(f, balance);
        JsonObject o = new JsonObject();
        o.addProperty("fundCode", str(f, "fundCode"));
        o.addProperty("fundId", str(f, "fundId"));
        o.addProperty("balance", money(balance));
        o.addProperty("discount", String.format("%.2f", x[1]));
        o.addProperty("fareRatio", String.format("%.6f", k));
        o.addProperty("fareSx", money(fee));
        return Res.ok(o);
    }

    // ---- holdings and income ----

    static String hKey(String code, String bankId) {
        return code + "/" + bankId;
    }

    static JsonObject holding(State.Account a, JsonObject f, String bankId, boolean make) {
        String key = hKey(str(f, "fundCode"), bankId);
        JsonObject h = a.shares.get(key);
        if (h == null && make) {
            h = new JsonObject();
            h.addProperty("fundId", str(f, "fundId"));
            h.addProperty("fundCode", str(f, "fundCode"));
            h.addProperty("fundName", str(f, "fundSName"));
            h.addProperty("bankId", bankId);
            h.addProperty("shares", 0.0);
            h.addProperty("cost", 0.0);
            h.addProperty("since", today());
            h.addProperty("incomeTo", State.day(State.lastWorkday()));
            h.addProperty("autoBuy", isMoney(f) ? "0" : "1");
            h.add("incomes", new JsonArray());
            a.shares.put(key, h);
        }
        return h;
    }

    /** Holdings of a fund (all cards) with shares left. */
    static List<JsonObject> holdingsOf(State.Account a, String fundCode) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject h : a.shares.values()) {
            if (str(h, "fundCode").equals(fundCode) && num(h, "shares") > 0.004) {
                out.add(h);
            }
        }
        return out;
    }

    /** Net by day and the day before it in the series, for one fund. */
    static Map<String, double[]> netDays(JsonObject f) {
        Map<String, double[]> m = new HashMap<String, double[]>();
        List<Object[]> s = isMoney(f) ? Funds.yields(f) : Funds.nets(f);
        for (int i = 0; i + 1 < s.size(); i++) {
            m.put((String) s.get(i)[0], new double[] {(Double) s.get(i)[1], (Double) s.get(i + 1)[1]});
        }
        return m;
    }

    /** Income of the holding's shares on each workday after incomeTo up to the last workday. */
    static void accrue(State st, JsonObject h, Map<String, Map<String, double[]>> cache) {
        String to = State.day(State.lastWorkday());
        String from = str(h, "incomeTo");
        if (from.compareTo(to) >= 0) {
            return;
        }
        JsonObject f = st.fund(str(h, "fundCode"));
        Map<String, double[]> nd = cache.get(str(f, "fundCode"));
        if (nd == null) {
            nd = netDays(f);
            cache.put(str(f, "fundCode"), nd);
        }
        Calendar d = nextWorkday(cal(from));
        JsonArray log = h.getAsJsonArray("incomes");
        while (State.day(d).compareTo(to) <= 0) {
            double[] p = nd.get(State.day(d));
            double shares = num(h, "shares");
            if (p != null && shares > 0) {
                double inc = isMoney(f) ? shares * Funds.perTenThousand(p[0]) / 10000 : shares * (p[0] - p[1]);
                inc = State.round(inc, 2);
                if (isMoney(f)) {
                    h.addProperty("shares", State.round(shares + inc, 2));
                }
                JsonObject e = new JsonObject();
                e.addProperty("belongDate", State.day(d));
                e.addProperty("dayIncome", money(inc));
                log.add(e);
            }
            d = nextWorkday(d);
        }
        h.addProperty("incomeTo", to);
    }

    /** Sets asset, incomeAll (asset less money put in) and incomeYesterday of a fund holding. */
    static void value(State st, JsonObject h) {
        JsonObject f = st.fund(str(h, "fundCode"));
        double asset = State.round(num(h, "shares") * Funds.latestNet(f), 2);
        h.addProperty("asset", asset);
        h.addProperty("incomeAll", State.round(asset - num(h, "cost"), 2));
        h.addProperty("incomeYesterday", lastIncome(h));
    }

    static double lastIncome(JsonObject h) {
        JsonArray log = h.getAsJsonArray("incomes");
        if (log.size() == 0) {
            return 0;
        }
        JsonObject e = log.get(log.size() - 1).getAsJsonObject();
        return str(e, "belongDate").equals(State.day(State.lastWorkday())) ? num(e, "dayIncome") : 0;
    }

    /**
     * Brings the account up to date: daily incomes of fund and group holdings, plan periods that
     * fell due, dividend-method changes that were confirmed, and the holdings' values.
     */
    static void refresh(State st, State.Account a) {
        Map<String, Map<String, double[]>> cache = new HashMap<String, Map<String, double[]>>();
        for (JsonObject h : a.shares.values()) {
            accrue(st, h, cache);
        }
        for (JsonObject g : a.groupShares.values()) {
            accrueGroup(st, g, cache);
        }
        runPlans(st, a);
        String today = today();
        for (JsonObject h : a.shares.values()) {
            if (h.has("autoBuyNew") && str(h, "autoBuyDate").compareTo(today) <= 0) {
                h.addProperty("autoBuy", str(h, "autoBuyNew"));
                h.remove("autoBuyNew");
                h.remove("autoBuyDate");
            }
            value(st, h);
        }
        for (JsonObject g : a.groupShares.values()) {
            valueGroup(st, g);
        }
    }

    /**
     * Asset, income to date and yesterday's income of the account's public funds, wallet
     * (money fund "1") and fund groups: rows public, current, group.
     */
    static double[][] assetSums(State st, State.Account a) {
        refresh(st, a);
        double[][] s = new double[3][3];
        for (JsonObject h : a.shares.values()) {
            int row = h.get("fundId").getAsString().equals(WALLET) ? 1 : 0;
            add(s[row], h);
        }
        for (JsonObject h : a.groupShares.values()) {
            add(s[2], h);
        }
        return s;
    }

    static void add(double[] row, JsonObject h) {
        row[0] += num(h, "asset");
        row[1] += num(h, "incomeAll");
        row[2] += num(h, "incomeYesterday");
    }

    /** Value held through the card of that bank (funds, wallet and groups). */
    static double cardHolding(State st, State.Account a, String bankId) {
        if (st != null) {
            refresh(st, a);
        }
        double sum = 0;
        for (JsonObject h : a.shares.values()) {
            if (str(h, "bankId").equals(bankId)) {
                sum += num(h, "asset");
            }
        }
        for (JsonObject h : a.groupShares.values()) {
            if (str(h, "bankId").equals(bankId)) {
                sum += num(h, "asset");
            }
        }
        return sum;
    }

    static int activePlans(State.Account a, String fundCode) {
        int n = 0;
        for (JsonObject p : a.plans) {
            if (str(p, "fundCode").equals(fundCode) && !str(p, "fixState").equals("H")) {
                n++;
            }
        }
        return n;
    }

    // ---- trade records ----

    static String tradeNo(State st) {
        return new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%06d", st.next());
    }

    /** A new order of a fund, placed at that time through that card (null for none). */
    static JsonObject newTrade(State st, State.Account a, JsonObject f, String busin, JsonObject card, Calendar when) {
        JsonObject t = new JsonObject();
        String no = tradeNo(st);
        t.addProperty("tradeAllotNo", no);
        t.addProperty("allotNo", no);
        t.addProperty("tradeOrderNo", "O" + no);
        t.addProperty("fundId", str(f, "fundId"));
        t.addProperty("fundCode", str(f, "fundCode"));
        t.addProperty("fundName", str(f, "fundSName"));
        t.addProperty("fundTypeName", Funds.typeName(f));
        t.addProperty("fundBusinCode", busin);
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime());
        // The record lists cut the day before the "T" of the ISO form.
        t.addProperty("applyDatetime", at.replace(' ', 'T'));
        t.addProperty("addDatetime", at);
        t.addProperty("tradeDatetime", at);
        t.addProperty("applyDate", State.day(when));
        Calendar tDay = tradeDay(when);
        t.addProperty("tDay", State.day(tDay));
        t.addProperty("confirmDate", State.day(nextWorkday(tDay)));
        t.addProperty("incomeDate", State.day(workdays(tDay, 2)));
        t.addProperty("clearDate", State.day(workdays(tDay, 2)));
        t.addProperty("clearDateTime", State.day(workdays(tDay, 2)) + " 24:00");
        Object[] net = netAt(f, State.day(when));
        t.addProperty("netDate", (String) net[0]);
        t.addProperty("netValue", String.format("%.4f", (Double) net[1]));
        t.addProperty("bankId", card == null ? "" : str(card, "bankId"));
        t.addProperty("bankName", card == null ? "" : str(card, "bankName"));
        t.addProperty("bankCard", card == null ? "" : tail(card));
        t.addProperty("bankCardNum", card == null ? "" : str(card, "bankCardNum"));
        t.addProperty("memo", "");
        t.addProperty("isFix", 0);
        t.addProperty("fareSx", "0.00");
        t.addProperty("cancelled", false);
        // Only a fund in subscription has its issue dates (the details screen cuts them).
        if (str(f, "issueStartDate").length() > 0) {
            t.addProperty("issueStartDate", str(f, "issueStartDate"));
            t.addProperty("issueEndDate", str(f, "issueEndDate"));
        }
        a.trades.add(t);
        return t;
    }

    /** The fund's [day, net] on that day or the last workday before it. */
    static Object[] netAt(JsonObject f, String day) {
        List<Object[]> s = Funds.nets(f);
        for (Object[] p : s) {
            if (((String) p[0]).compareTo(day) <= 0) {
                return p;
            }
        }
        return s.get(s.size() - 1);
    }

    /** 4 cancelled, 3 paid at once, 1 confirmed (its confirm date has come), 9 confirming. */
    static int flag(JsonObject t) {
        if (t.get("cancelled").getAsBoolean()) {
            return 4;
        }
        if (str(t, "fundBusinCode").equals("098")) {
            return 3;
        }
        return today().compareTo(str(t, "confirmDate")) >= 0 ? 1 : 9;
    }

    /** Seconds left to cancel: until 15:00 of the trade day, for purchases and sales the user placed. */
    static long undoSec(JsonObject t) {
        String b = str(t, "fundBusinCode");
        boolean cancellable = (b.equals("022") || b.equals("020") || b.equals("024")) && num(t, "isFix") == 0
                && !t.has("groupAllotNo") && !str(t, "memo").equals("乾币兑换");
        if (!cancellable || flag(t) != 9) {
            return 0;
        }
        Calendar cut = cal(str(t, "tDay"));
        cut.set(Calendar.HOUR_OF_DAY, 15);
        cut.set(Calendar.MINUTE, 0);
        cut.set(Calendar.SECOND, 0);
        return Math.max(0, (cut.getTimeInMillis() - System.currentTimeMillis()) / 1000);
    }

    static JsonObject view(JsonObject t) {
        JsonObject o = t.deepCopy();
        int flag = flag(t);
        o.addProperty("taConfirmFlag", flag);
        o.addProperty("undoTradeEnableSec", Long.toString(undoSec(t)));
        String b = str(t, "fundBusinCode");
        boolean sale = b.equals("024") || b.equals("098");
        boolean ok = flag != 4 && (!sale || flag == 3 || today().compareTo(str(t, "clearDate")) >= 0);
        o.addProperty("moneyOk", ok ? "1" : "0");
        o.remove("cancelled");
        return o;
    }

    static JsonObject findTrade(State.Account a, String no) {
        for (JsonObject t : a.trades) {
            if (str(t, "tradeAllotNo").equals(no)) {
                return t;
            }
        }
        return null;
    }

    /** Buys the fund for the holding of that card: fee by the amount, shares at the latest net. */
    static JsonObject buy(State st, State.Account a, JsonObject f, JsonObject card, double pay, double extra,
                          String busin, Calendar when) {
        double amount = pay + extra;
        double fee = buyFee(f, amount);
        double net = (Double) netAt(f, State.day(when))[1];
        double shares = State.round((amount - fee) / net, 2);
        JsonObject h = holding(a, f, str(card, "bankId"), true);
        h.addProperty("shares", State.round(num(h, "shares") + shares, 2));
        h.addProperty("cost", State.round(num(h, "cost") + pay, 2));
        JsonObject t = newTrade(st, a, f, busin, card, when);
        t.addProperty("balance", money(pay));
        t.addProperty("shares", money(shares));
        t.addProperty("confirmShares", money(shares));
        t.addProperty("confirmBalace", money(amount - fee));
        t.addProperty("fareSx", money(fee));
        value(st, h);
        return t;
    }

    // ---- limits ----

    static JsonObject fundState(JsonObject f) {
        boolean rg = str(f, "fundStatusCode").equals("1");
        JsonObject o = new JsonObject();
        o.addProperty("enabledBuy", rg ? "0" : "1");
        o.addProperty("enabledPre", rg ? "1" : "0");
        o.addProperty("enabledSell", rg ? "0" : "1");
        o.addProperty("fundBusinCode", rg ? "020" : "022");
        return o;
    }

    static double fundMax(JsonObject f) {
        double max = 0;
        JsonArray rates = f.has("rates") ? f.getAsJsonArray("rates") : new JsonArray();
        for (JsonElement e : rates) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "fundBusinCode").equals("022")) {
                max = Math.max(max, num(x, "maxBalance"));
            }
        }
        return max > 0 ? max : 10000000;
    }

    static JsonArray usableCoupons(State.Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject c : a.coupons) {
            if (!c.get("used").getAsBoolean() && str(c, "validityEndDate").compareTo(today()) >= 0) {
                out.add(c);
            }
        }
        return out;
    }

    /** Purchase limits of the fund through the card: first or later buy, plan, subscription. */
    static JsonObject allotLimit(State st, State.Account a, JsonObject f, JsonObject card, boolean fix) {
        JsonObject o = fundState(f);
        o.addProperty("fundName", str(f, "fundSName"));
        o.addProperty("fundCode", str(f, "fundCode"));
        o.addProperty("fundId", str(f, "fundId"));
        String min;
        if (fix) {
            min = str(f, "secondMinBuy");
            o.addProperty("fundBusinCode", "039");
        } else if (str(o, "fundBusinCode").equals("020")) {
            min = str(f, "minValuePre");
        } else {
            min = holdingsOf(a, str(f, "fundCode")).isEmpty() ? str(f, "minValueBuy") : str(f, "secondMinBuy");
        }
        o.addProperty("minValue", money(Double.parseDouble(min)));
        o.addProperty("maxValue", money(fundMax(f)));
        cardInfo(o, st, card);
        o.add("coupon", usableCoupons(a));
        return o;
    }

    static Res noCard() {
        return Res.error(403, "403006", "请先绑定银行卡");
    }

    /** GET trades/allotLimits?fundCode[&isFix=1]: limits, default card and usable coupons. */
    static Res allotLimits(State st, State.Account a, Req r) {
        JsonObject f = st.fund(r.q("fundCode"));
        if (f == null) {
            return Res.error(404, "404002", "基金不存在");
        }
        JsonObject card = defaultCard(a);
        if (card == null) {
            return noCard();
        }
        return Res.ok(allotLimit(st, a, f, card, r.q("isFix").equals("1")));
    }

    static double minRedeem(JsonObject f) {
        return isMoney(f) ? 0.01 : MIN_REDEEM;
    }

    /**
     * Shares of the card's holding that can be sold: a fund's purchases still confirming (flag 9)
     * are left out, as its holding figures (shareRow) leave them out; the wallet's count at once.
     */
    static double sellable(State.Account a, JsonObject f, JsonObject h) {
        double held = num(h, "shares");
        if (str(f, "fundId").equals(WALLET)) {
            return held;
        }
        for (JsonObject t : a.trades) {
            String b = str(t, "fundBusinCode");
            boolean buy = b.equals("022") || b.equals("020") || b.equals("039");
            if (buy && flag(t) == 9 && !t.has("groupAllotNo") && str(t, "fundCode").equals(str(h, "fundCode"))
                    && str(t, "bankId").equals(str(h, "bankId"))) {
                held -= num(t, "shares");
            }
        }
        return State.round(held, 2);
    }

    /** GET trades/redeemLimits?fundCode: shares sellable per card ("bank") and the first card's limits. */
    static Res redeemLimits(State st, State.Account a, Req r) {
        JsonObject f = st.fund(r.q("fundCode"));
        if (f == null) {
            return Res.error(404, "404002", "基金不存在");
        }
        List<JsonObject> hs = holdingsOf(a, str(f, "fundCode"));
        if (hs.isEmpty()) {
            return Res.error(404, "404003", "未持有该基金");
        }
        JsonArray banks = new JsonArray();
        for (JsonObject h : hs) {
            JsonObject card = Accounts.findCard(a, str(h, "bankId"));
            JsonObject b = new JsonObject();
            b.addProperty("bankId", str(h, "bankId"));
            b.addProperty("bankName", card == null ? "" : str(card, "bankName"));
            b.addProperty("iconUrl", card == null ? "" : str(card, "iconUrl"));
            b.addProperty("bankCardNum", card == null ? "" : masked(card, 16));
            b.addProperty("maxValue", money(sellable(a, f, h)));
            banks.add(b);
        }
        JsonObject first = banks.get(0).getAsJsonObject();
        JsonObject o = first.deepCopy();
        o.addProperty("fundName", str(f, "fundSName"));
        o.addProperty("fundCode", str(f, "fundCode"));
        double held = sellable(a, f, hs.get(0));
        o.addProperty("minValue", money(Math.min(minRedeem(f), held)));
        o.addProperty("secondMin", money(isMoney(f) ? 0 : MIN_REDEEM));
        double k = sellRatio(f, heldDays(hs.get(0)));
        o.addProperty("fareRatio", String.format("%.6f", k));
        o.addProperty("fareSx", money(held * Funds.latestNet(f) * k));
        o.add("bank", banks);
        return Res.ok(o);
    }

    /** GET trades/currentPurchaseLimits?fundId=1|isFix=1: the wallet's deposit limits. */
    static Res walletBuyLimits(State st, State.Account a, Req r) {
        JsonObject card = defaultCard(a);
        if (card == null) {
            return noCard();
        }
        return Res.ok(allotLimit(st, a, st.fund(WALLET), card, r.q("isFix").equals("1")));
    }

    /** GET trades/currentSaleLimits?fundId=1: the wallet held per card, the default card's limits. */
    static Res walletSellLimits(State st, State.Account a) {
        JsonObject card = defaultCard(a);
        if (card == null) {
            return noCard();
        }
        JsonObject f = st.fund(WALLET);
        JsonObject o = new JsonObject();
        cardInfo(o, st, card);
        JsonObject h = holding(a, f, str(card, "bankId"), false);
        double held = h == null ? 0 : num(h, "shares");
        o.addProperty("maxValue", money(held));
        o.addProperty("fastMaxValue", money(Math.min(FAST_MAX, held)));
        o.addProperty("enabledSell", held > 0 ? "1" : "0");
        JsonArray banks = new JsonArray();
        for (JsonObject c : a.bankCards) {
            JsonObject x = holding(a, f, str(c, "bankId"), false);
            JsonObject b = new JsonObject();
            b.addProperty("bankId", str(c, "bankId"));
            b.addProperty("bankName", str(c, "bankName"));
            b.addProperty("bankCardNum", str(c, "bankCardNum"));
            b.addProperty("iconUrl", str(c, "iconUrl"));
            b.addProperty("maxValue", money(x == null ? 0 : num(x, "shares")));
            b.addProperty("holdingAmount", money(x == null ? 0 : num(x, "shares")));
            banks.add(b);
        }
        o.add("bank", banks);
        return Res.ok(o);
    }

    // ---- fund trades ----

    static JsonObject tradeAnswer(JsonObject t, JsonObject card) {
        JsonObject o = view(t);
        o.addProperty("bankCardNum", str(card, "bankCardNum"));
        return o;
    }

    /**
     * POST trades/purchases (PurchaseBean, PayChangeSmsCodesBean[1], NewPaySms*): checks the
     * trade password, card, limits and coupon, then the payment channel; 201 {allotNo,
     * confirmDate, incomeDate, addDatetime, ...}, 202 for the SMS-confirmed channel.
     */
    static Res purchase(State st, State.Account a, Req r) {
        JsonObject f = st.fund(r.s("fundCode"));
        if (f == null) {
            return Res.error(404, "404002", "基金不存在");
        }
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject card = card(a, r.s("bankId"));
        if (card == null) {
            return Res.bad("请选择银行卡");
        }
        JsonObject lim = allotLimit(st, a, f, card, false);
        if (str(lim, "enabledBuy").equals("0") && str(lim, "enabledPre").equals("0")) {
            return Res.bad("该基金暂不可购买");
        }
        double balance = r.d("balance");
        e = checkAmount(balance, lim);
        if (e != null) {
            return e;
        }
        Object c = coupon(a, r, balance);
        if (c instanceof Res) {
            return (Res) c;
        }
        JsonObject info = new JsonObject();
        info.addProperty("fundCode", str(f, "fundCode"));
        info.addProperty("fundId", str(f, "fundId"));
        info.addProperty("fundName", str(f, "fundSName"));
        info.addProperty("balance", money(balance));
        info.addProperty("bankName", str(card, "bankName"));
        info.addProperty("bankCardNum", str(card, "bankCardNum"));
        e = payChannel(st, r, card, info);
        if (e != null) {
            return e;
        }
        JsonObject coupon = (JsonObject) c;
        double reward = coupon == null ? 0 : num(coupon, "rewardValue");
        JsonObject t = buy(st, a, f, card, balance, reward, str(lim, "fundBusinCode"), Calendar.getInstance());
        JsonObject o = tradeAnswer(t, card);
        if (coupon != null) {
            coupon.addProperty("used", true);
            t.addProperty("couponId", str(coupon, "couponId"));
            t.addProperty("rewardValue", money(reward));
            t.addProperty("memo", "使用" + money(reward) + "元优惠券");
            o.addProperty("rewardValue", money(reward));
        }
        return Res.created(o);
    }

    /** Sells shares of the card's holding; the cost they carried leaves the holding. */
    static JsonObject sell(State st, State.Account a, JsonObject f, JsonObject h, JsonObject card, double shares,
                           String busin) {
        double net = Funds.latestNet(f);
        double gross = shares * net;
        double fee = State.round(gross * sellRatio(f, heldDays(h)), 2);
        double held = num(h, "shares");
        double costOut = State.round(num(h, "cost") * shares / held, 2);
        h.addProperty("shares", State.round(held - shares, 2));
        h.addProperty("cost", State.round(num(h, "cost") - costOut, 2));
        JsonObject t = newTrade(st, a, f, busin, card, Calendar.getInstance());
        t.addProperty("shares", money(shares));
        t.addProperty("confirmShares", money(shares));
        t.addProperty("balance", money(gross - fee));
        t.addProperty("confirmBalace", money(gross - fee));
        t.addProperty("fareSx", money(fee));
        t.addProperty("costOut", costOut);
        value(st, h);
        return t;
    }

    static Res checkShares(State.Account a, JsonObject f, JsonObject h, double shares) {
        double held = h == null ? 0 : sellable(a, f, h);
        if (shares <= 0) {
            return Res.bad("请输入卖出份额");
        }
        if (shares > held + 0.001) {
            return Res.bad("卖出份额超过可用份额" + money(held) + "份");
        }
        double left = held - shares;
        if (shares < Math.min(minRedeem(f), held) - 0.001) {
            return Res.bad("单笔卖出不能低于" + money(minRedeem(f)) + "份");
        }
        if (!isMoney(f) && left > 0.004 && left < MIN_REDEEM) {
            return Res.bad("剩余份额不能低于" + money(MIN_REDEEM) + "份");
        }
        return null;
    }

    /** POST trades/sales (RansomBean): 201 {allotNo, confirmDate, clearDate, addDatetime, fundCode}. */
    static Res sale(State st, State.Account a, Req r) {
        JsonObject f = st.fund(r.s("fundCode"));
        if (f == null) {
            return Res.error(404, "404002", "基金不存在");
        }
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject card = card(a, r.s("bankId"));
        if (card == null) {
            return Res.json(202, new JsonObject());
        }
        JsonObject h = holding(a, f, str(card, "bankId"), false);
        double shares = State.round(r.d("shares"), 2);
        e = checkShares(a, f, h, shares);
        if (e != null) {
            return e;
        }
        JsonObject t = sell(st, a, f, h, card, shares, "024");
        t.addProperty("fundExceedFlag", r.s("fundExceedFlag"));
        return Res.created(tradeAnswer(t, card));
    }

    /**
     * POST trades/cancels (CancelBean): an order still inside its cancel window is undone — the
     * shares it added leave (refused once sold) or the shares it sold come back, a coupon it used
     * is free again — and marked cancelled (taConfirmFlag 4); 201.
     */
    static Res cancel(State st, State.Account a, Req r) {
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject t = findTrade(a, r.s("tradeAllotNo"));
        if (t == null) {
            return Res.error(404, "404004", "交易不存在");
        }
        if (undoSec(t) <= 0) {
            return Res.bad("该交易已不能撤单");
        }
        e = undo(st, a, t);
        if (e != null) {
            return e;
        }
        return Res.created(view(t));
    }

    static Res undo(State st, State.Account a, JsonObject t) {
        JsonObject f = st.fund(str(t, "fundCode"));
        JsonObject h = holding(a, f, str(t, "bankId"), false);
        double shares = num(t, "shares");
        boolean sale = str(t, "fundBusinCode").equals("024");
        if (!sale && (h == null || num(h, "shares") < shares - 0.001)) {
            return Res.bad("该笔份额已卖出，不能撤单");
        }
        if (sale) {
            h.addProperty("shares", State.round(num(h, "shares") + shares, 2));
            h.addProperty("cost", State.round(num(h, "cost") + num(t, "costOut"), 2));
        } else {
            h.addProperty("shares", State.round(Math.max(0, num(h, "shares") - shares), 2));
            h.addProperty("cost", State.round(Math.max(0, num(h, "cost") - num(t, "balance")), 2));
            for (JsonObject c : a.coupons) {
                if (str(c, "couponId").equals(str(t, "couponId"))) {
                    c.addProperty("used", false);
                }
            }
        }
        t.addProperty("cancelled", true);
        value(st, h);
        return null;
    }

    // ---- wallet ----

    /** POST trades/currentPurchases (QianbaoCunqianBean, PayChangeSmsSaveMBean[1]): deposit; 201 or 202. */
    static Res walletDeposit(State st, State.Account a, Req r) {
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject f = st.fund(WALLET);
        JsonObject card = card(a, r.s("bankId"));
        if (card == null) {
            return Res.bad("请选择银行卡");
        }
        double balance = r.d("balance");
        e = checkAmount(balance, allotLimit(st, a, f, card, false));
        if (e != null) {
            return e;
        }
        Object c = coupon(a, r, balance);
        if (c instanceof Res) {
            return (Res) c;
        }
        JsonObject info = new JsonObject();
        info.addProperty("fundCode", str(f, "fundCode"));
        info.addProperty("fundId", WALLET);
        info.addProperty("balance", money(balance));
        info.addProperty("bankName", str(card, "bankName"));
        info.addProperty("bankCardNum", str(card, "bankCardNum"));
        e = payChannel(st, r, card, info);
        if (e != null) {
            return e;
        }
        JsonObject coupon = (JsonObject) c;
        double reward = coupon == null ? 0 : num(coupon, "rewardValue");
        JsonObject t = buy(st, a, f, card, balance, reward, "022", Calendar.getInstance());
        JsonObject o = tradeAnswer(t, card);
        o.addProperty("bankCardNum", masked(card, 19));
        if (coupon != null) {
            coupon.addProperty("used", true);
            t.addProperty("couponId", str(coupon, "couponId"));
            o.addProperty("rewardValue", money(reward));
        }
        return Res.created(o);
    }

    /**
     * POST trades/currentSales (QianbaoTxBean): withdraws from the card's wallet; up to the fast
     * limit it is paid at once (098, flag 3), above it as a normal redemption (024). 201.
     */
    static Res walletWithdraw(State st, State.Account a, Req r) {
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject f = st.fund(WALLET);
        JsonObject card = card(a, r.s("bankId"));
        if (card == null) {
            return Res.json(202, new JsonObject());
        }
        JsonObject h = holding(a, f, str(card, "bankId"), false);
        double shares = State.round(r.d("shares"), 2);
        e = checkShares(a, f, h, shares);
        if (e != null) {
            return e;
        }
        boolean fast = shares <= FAST_MAX;
        JsonObject t = sell(st, a, f, h, card, shares, fast ? "098" : "024");
        if (fast) {
            // paid at once: the screens show the time it arrived, which they take only without clearDate
            t.remove("clearDate");
            t.addProperty("clearDateTime", State.now());
        }
        return Res.created(tradeAnswer(t, card));
    }

    /** GET trades/qiandouExchangeLimits: when an exchange made now is confirmed and earns. */
    static Res peasLimits() {
        Calendar t = tradeDay(Calendar.getInstance());
        JsonObject o = new JsonObject();
        o.addProperty("confirmDate", withWeek(State.day(nextWorkday(t))));
        o.addProperty("clearDate", withWeek(State.day(workdays(t, 2))));
        o.addProperty("minValue", PEAS_MIN);
        o.addProperty("rate", 100);
        return Res.ok(o);
    }

    /**
     * POST trades/qiandouExchange (ConvertQianDouBean {qiandou, buyPwd}): at least 500 and whole
     * hundreds of the account's peas become wallet money, 100 peas a yuan, through the default
     * card's wallet; 201.
     */
    static Res peasExchange(State st, State.Account a, Req r) {
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        int n = (int) r.d("qiandou");
        if (n < PEAS_MIN || n % 100 != 0) {
            return Res.bad("乾币每次兑换不少于" + PEAS_MIN + "个，且须为100的整数倍");
        }
        if (n > a.qiandou) {
            return Res.bad("乾币余额不足");
        }
        JsonObject card = defaultCard(a);
        if (card == null) {
            return noCard();
        }
        e = payChannel(st, r, null, new JsonObject());
        if (e != null) {
            return e;
        }
        Accounts.addPeas(st, a, -n, "兑换乾包");
        JsonObject t = buy(st, a, st.fund(WALLET), card, n / 100.0, 0, "022", Calendar.getInstance());
        t.addProperty("memo", "乾币兑换");
        t.addProperty("bankName", "乾币兑换");
        JsonObject o = tradeAnswer(t, card);
        o.addProperty("qiandou", a.qiandou);
        return Res.created(o);
    }

    // ---- fixed-investment plans ----

    /** The first date after the given day whose day of month is fixDay (month end if shorter), moved to a workday. */
    static String nextFix(int fixDay, String after) {
        Calendar c = cal(after);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 3; i++) {
            Calendar d = (Calendar) c.clone();
            d.set(Calendar.DAY_OF_MONTH, Math.min(fixDay, d.getActualMaximum(Calendar.DAY_OF_MONTH)));
            while (!workday(d)) {
                d.add(Calendar.DAY_OF_MONTH, 1);
            }
            if (State.day(d).compareTo(after) > 0) {
                return State.day(d);
            }
            c.add(Calendar.MONTH, 1);
        }
        return after;
    }

    static JsonObject findPlan(State.Account a, String id) {
        for (JsonObject p : a.plans) {
            if (str(p, "scheduledProtocolId").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The wallet's salary plan that is not stopped. */
    static JsonObject walletPlan(State.Account a) {
        for (JsonObject p : a.plans) {
            if (str(p, "fundId").equals(WALLET) && !str(p, "fixState").equals("H")) {
                return p;
            }
        }
        return null;
    }

    /** Plan periods that fell due: each buys the plan's amount on its date (039). */
    static void runPlans(State st, State.Account a) {
        String today = today();
        for (JsonObject p : a.plans) {
            while (str(p, "fixState").equals("A") && str(p, "nextFixDate").compareTo(today) <= 0) {
                JsonObject card = Accounts.findCard(a, str(p, "bankId"));
                String due = str(p, "nextFixDate");
                if (card != null) {
                    Calendar when = cal(due);
                    when.set(Calendar.HOUR_OF_DAY, 9);
                    when.set(Calendar.MINUTE, 30);
                    JsonObject t = buy(st, a, st.fund(str(p, "fundCode")), card, num(p, "balance"), 0, "039", when);
                    t.addProperty("isFix", 1);
                    t.addProperty("scheduledProtocolId", str(p, "scheduledProtocolId"));
                    p.addProperty("confirmApplyTimes", (int) num(p, "confirmApplyTimes") + 1);
                }
                p.addProperty("nextFixDate", nextFix((int) num(p, "fixDay"), due));
            }
        }
    }

    static int fixDay(Req r) {
        int d = (int) r.d("fixDay");
        return d < 1 || d > 28 ? -1 : d;
    }

    /**
     * POST trades/fixAllots (NewInvestmentBean, PayChangeSmsNewInvestmentBean[1]) and POST
     * trades/currentFixAllots (SaveSalaryBean, PayChangeSmeSaveSalaryBean[1]): a monthly plan of
     * the fund (the wallet for the latter) through the card; the same fixUuid makes no second
     * plan. 201 {scheduledProtocolId, ...}, 202 for the SMS-confirmed channel.
     */
    static Res newPlan(State st, State.Account a, Req r, boolean wallet) {
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject f = st.fund(wallet ? WALLET : r.s("fundCode"));
        if (f == null) {
            return Res.error(404, "404002", "基金不存在");
        }
        String uuid = r.s("fixUuid");
        for (JsonObject p : a.plans) {
            if (uuid.length() > 0 && str(p, "fixUuid").equals(uuid)) {
                return Res.created(planView(st, a, p));
            }
        }
        if (wallet && walletPlan(a) != null) {
            return Res.bad("您已有存工资计划");
        }
        JsonObject card = card(a, r.s("bankId"));
        if (card == null) {
            return Res.bad("请选择银行卡");
        }
        int day = fixDay(r);
        if (day < 0) {
            return Res.bad("请选择1-28日中的定投日");
        }
        double balance = r.d("balance");
        e = checkAmount(balance, allotLimit(st, a, f, card, true));
        if (e != null) {
            return e;
        }
        JsonObject info = new JsonObject();
        info.addProperty("fundCode", str(f, "fundCode"));
        info.addProperty("fundId", str(f, "fundId"));
        info.addProperty("balance", money(balance));
        info.addProperty("bankName", str(card, "bankName"));
        info.addProperty("bankCardNum", str(card, "bankCardNum"));
        e = payChannel(st, r, card, info);
        if (e != null) {
            return e;
        }
        JsonObject p = new JsonObject();
        p.addProperty("scheduledProtocolId", "SP" + tradeNo(st));
        p.addProperty("fundId", str(f, "fundId"));
        p.addProperty("fundCode", str(f, "fundCode"));
        p.addProperty("fundName", str(f, "fundSName"));
        p.addProperty("fundTypeName", Funds.typeName(f));
        p.addProperty("balance", balance);
        p.addProperty("fixDay", day);
        p.addProperty("extendsDay", (int) r.d("extendsDay"));
        p.addProperty("memo", r.s("memo"));
        p.addProperty("bankId", str(card, "bankId"));
        p.addProperty("fixState", "A");
        p.addProperty("fixUuid", uuid);
        p.addProperty("applyDatetime", State.now());
        String first = nextFix(day, today());
        p.addProperty("firstDate", first);
        p.addProperty("nextFixDate", first);
        p.addProperty("confirmApplyTimes", 0);
        a.plans.add(p);
        return Res.created(planView(st, a, p));
    }

    /**
     * PUT trades/fixAllots/{id} and PUT trades/currentFixAllots: {fixState A|P|H} resumes,
     * pauses or stops the plan; otherwise balance, fixDay, bankId, extendsDay and memo change.
     * 200; 403 for a wrong trade password or a refused change, 404 for no plan.
     */
    static Res changePlan(State st, State.Account a, JsonObject p, Req r) {
        if (p == null) {
            return Res.error(404, "404006", "定投计划不存在");
        }
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        if (str(p, "fixState").equals("H")) {
            return Res.error(500, "500001", "该计划已终止");
        }
        String state = r.s("fixState");
        if (state.equals("A") || state.equals("P") || state.equals("H")) {
            p.addProperty("fixState", state);
            if (state.equals("A") && str(p, "nextFixDate").compareTo(today()) <= 0) {
                p.addProperty("nextFixDate", nextFix((int) num(p, "fixDay"), today()));
            }
            return Res.ok(planView(st, a, p));
        }
        JsonObject f = st.fund(str(p, "fundCode"));
        JsonObject card = r.s("bankId").length() > 0 ? card(a, r.s("bankId")) : Accounts.findCard(a, str(p, "bankId"));
        if (card == null) {
            return Res.error(403, "403006", "请选择银行卡");
        }
        int day = r.json().has("fixDay") ? fixDay(r) : (int) num(p, "fixDay");
        if (day < 0) {
            return Res.error(403, "403013", "请选择1-28日中的定投日");
        }
        double balance = r.json().has("balance") ? r.d("balance") : num(p, "balance");
        String m = amountError(balance, allotLimit(st, a, f, card, true));
        if (m != null) {
            return Res.error(403, "403013", m);
        }
        p.addProperty("balance", balance);
        p.addProperty("bankId", str(card, "bankId"));
        if (day != (int) num(p, "fixDay")) {
            p.addProperty("fixDay", day);
            p.addProperty("nextFixDate", nextFix(day, today()));
            if (num(p, "confirmApplyTimes") == 0) {
                p.addProperty("firstDate", str(p, "nextFixDate"));
            }
        }
        if (r.json().has("extendsDay")) {
            p.addProperty("extendsDay", (int) r.d("extendsDay"));
        }
        if (r.json().has("memo")) {
            p.addProperty("memo", r.s("memo"));
        }
        return Res.ok(planView(st, a, p));
    }

    static JsonObject planView(State st, State.Account a, JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject card = Accounts.findCard(a, str(p, "bankId"));
        o.addProperty("bankName", card == null ? "" : str(card, "bankName"));
        o.addProperty("bankCardNum", card == null ? "" : masked(card, 16));
        o.addProperty("bankCard", card == null ? "" : tail(card));
        o.addProperty("bankMemo", card == null ? "" : str(card, "bankMemo"));
        o.addProperty("iconUrl", card == null ? "" : str(card, "iconUrl"));
        o.addProperty("fundBusinCode", "039");
        o.addProperty("tradeAllotNo", str(p, "scheduledProtocolId"));
        o.addProperty("tradeOrderNo", str(p, "scheduledProtocolId"));
        o.addProperty("shares", "");
        o.addProperty("taConfirmFlag", str(p, "fixState").equals("H") ? 4 : 1);
        return o;
    }

    /** GET details/fixs[/{fundCode}]: the plans of public funds (InvestmentContractsBean), newest first. */
    static Res plans(State st, State.Account a, Req r, String fundCode) {
        JsonArray all = new JsonArray();
        for (int i = a.plans.size() - 1; i >= 0; i--) {
            JsonObject p = a.plans.get(i);
            if (!str(p, "fundId").equals(WALLET) && (fundCode.length() == 0 || str(p, "fundCode").equals(fundCode))) {
                all.add(planView(st, a, p));
            }
        }
        return Res.ok(Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20)));
    }

    /** GET details/fixDetails/{id}: one plan with its periods so far and next date. */
    static Res planDetails(State st, State.Account a, JsonObject p) {
        if (p == null) {
            return Res.error(404, "404006", "定投计划不存在");
        }
        return Res.ok(planView(st, a, p));
    }

    /** GET details/currentFixDetails: the wallet's salary plan. */
    static Res walletPlanDetails(State st, State.Account a) {
        JsonObject p = walletPlan(a);
        if (p == null) {
            return Res.error(404, "404006", "暂无存工资计划");
        }
        return Res.ok(planView(st, a, p));
    }

    // ---- dividend method ----

    /**
     * PUT trades/dividendMethods {autoBuy, buyPwd, fundCode}: 0 reinvest, 1 cash. Takes effect on
     * the confirm date; until then the holding reads "1"+old ("10" or "11", changing). 200.
     */
    static Res dividendMethod(State st, State.Account a, Req r) {
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        String to = r.s("autoBuy");
        if (!to.equals("0") && !to.equals("1")) {
            return Res.bad("分红方式错误");
        }
        JsonObject f = st.fund(r.s("fundCode"));
        List<JsonObject> hs = f == null ? new ArrayList<JsonObject>() : holdingsOf(a, str(f, "fundCode"));
        if (hs.isEmpty()) {
            return Res.error(404, "404003", "未持有该基金");
        }
        if (isMoney(f)) {
            return Res.bad("货币基金不允许修改分红方式");
        }
        if (hs.get(0).has("autoBuyNew")) {
            return Res.bad("分红方式正在变更中");
        }
        JsonObject t = newTrade(st, a, f, "029", Accounts.findCard(a, str(hs.get(0), "bankId")), Calendar.getInstance());
        t.addProperty("balance", "0.00");
        t.addProperty("shares", "0.00");
        t.addProperty("memo", to.equals("0") ? "变更为红利再投资" : "变更为现金分红");
        for (JsonObject h : hs) {
            h.addProperty("autoBuyNew", to);
            h.addProperty("autoBuyDate", str(t, "confirmDate"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("fundCode", str(f, "fundCode"));
        o.addProperty("autoBuy", "1" + str(hs.get(0), "autoBuy"));
        o.addProperty("confirmDate", str(t, "confirmDate"));
        return Res.ok(o);
    }

    // ---- holdings views ----

    /** One fund's holdings over all cards: HoldBean.data / MyFundActivity fields. */
    static JsonObject shareRow(State st, State.Account a, JsonObject f, List<JsonObject> hs) {
        double units = 0, asset = 0, profit = 0, last = 0, cost = 0;
        String since = today();
        for (JsonObject h : hs) {
            units += num(h, "shares");
            asset += num(h, "asset");
            profit += num(h, "incomeAll");
            last += num(h, "incomeYesterday");
            cost += num(h, "cost");
            since = str(h, "since").compareTo(since) < 0 ? str(h, "since") : since;
        }
        double buying = 0, pending = 0;
        int times = 0;
        String confirm = "";
        for (JsonObject t : a.trades) {
            if (!str(t, "fundCode").equals(str(f, "fundCode")) || t.has("groupAllotNo")) {
                continue;
            }
            String b = str(t, "fundBusinCode");
            boolean buy = b.equals("022") || b.equals("020") || b.equals("039");
            if (buy && flag(t) != 4) {
                times++;
            }
            if (buy && flag(t) == 9) {
                buying += num(t, "balance");
                confirm = str(t, "confirmDate");
                pending += num(t, "shares");
            }
        }
        if (!str(f, "fundId").equals(WALLET)) {
            // A fund's held figures leave out the shares still confirming, which show as "buying".
            units -= pending;
            asset -= State.round(pending * Funds.latestNet(f), 2);
        }
        JsonObject o = fundState(f);
        o.addProperty("fundId", str(f, "fundId"));
        o.addProperty("fundCode", str(f, "fundCode"));
        o.addProperty("fundName", str(f, "fundSName"));
        o.addProperty("fundTypeName", Funds.typeName(f));
        o.addProperty("holdingUnits", money(units));
        // "0" exactly when all of it is still confirming (FundAssetFragment: "正在购买").
        o.addProperty("holdingAmount", asset > 0.004 ? money(asset) : "0");
        o.addProperty("allProfit", money(profit));
        o.addProperty("lastDayProfit", money(last));
        o.addProperty("lastNet", String.format("%.4f", Funds.latestNet(f)));
        o.addProperty("lastDate", State.day(State.lastWorkday()));
        o.addProperty("addDate", since);
        o.addProperty("purchaseAmount", money(cost));
        o.addProperty("purchaseTimes", Integer.toString(times));
        // "0" exactly when nothing is confirming: the holdings list shows any other text as pending.
        o.addProperty("buying", buying > 0 ? money(buying) : "0");
        o.addProperty("confirmDays", confirm.length() == 0 ? "0"
                : Long.toString(Math.max(0, (cal(confirm).getTimeInMillis() - System.currentTimeMillis()) / 86400000L + 1)));
        JsonObject h0 = hs.get(0);
        o.addProperty("autoBuy", h0.has("autoBuyNew") ? "1" + str(h0, "autoBuy") : str(h0, "autoBuy"));
        o.addProperty("enabledAutoBuy", isMoney(f) ? "0" : "1");
        // Only while a purchase is confirming: MyFundActivity shows "MM-dd可卖" and holds selling.
        if (confirm.length() > 0) {
            o.addProperty("availableDate", confirm);
        }
        o.addProperty("hasPre", activePlans(a, str(f, "fundCode")));
        return o;
    }

    static Map<String, List<JsonObject>> byFund(State.Account a, boolean wallet) {
        Map<String, List<JsonObject>> m = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject h : a.shares.values()) {
            if (num(h, "shares") <= 0.004 || str(h, "fundId").equals(WALLET) != wallet) {
                continue;
            }
            List<JsonObject> l = m.get(str(h, "fundCode"));
            if (l == null) {
                l = new ArrayList<JsonObject>();
                m.put(str(h, "fundCode"), l);
            }
            l.add(h);
        }
        return m;
    }

    /** GET details/shares: the public funds held (HoldBean), paged. */
    static Res shares(State st, State.Account a, Req r) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byFund(a, false).entrySet()) {
            all.add(shareRow(st, a, st.fund(e.getKey()), e.getValue()));
        }
        JsonObject o = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        o.addProperty("totalCount", Integer.toString(all.size()));
        o.addProperty("accessToken", r.token());
        return Res.ok(o);
    }

    /** GET details/shares/{fundCode}: one fund held; hasPre "-1" when it has no plan. */
    static Res oneShare(State st, State.Account a, String fundCode) {
        List<JsonObject> hs = holdingsOf(a, fundCode);
        if (hs.isEmpty()) {
            return Res.error(404, "404003", "未持有该基金");
        }
        JsonObject o = shareRow(st, a, st.fund(fundCode), hs);
        int n = activePlans(a, fundCode);
        o.addProperty("hasPre", n == 0 ? "-1" : Integer.toString(n));
        return Res.ok(o);
    }

    /** GET details/currentShares: the wallet over all cards; hasPre counts its salary plans. */
    static Res walletShare(State st, State.Account a) {
        JsonObject f = st.fund(WALLET);
        List<JsonObject> hs = holdingsOf(a, str(f, "fundCode"));
        JsonObject o;
        if (hs.isEmpty()) {
            o = fundState(f);
            o.addProperty("fundId", WALLET);
            o.addProperty("fundCode", str(f, "fundCode"));
            o.addProperty("fundName", str(f, "fundSName"));
            o.addProperty("fundTypeName", Funds.typeName(f));
            o.addProperty("holdingUnits", "0.00");
            o.addProperty("lastNet", String.format("%.4f", Funds.latestNet(f)));
            o.addProperty("lastDate", State.day(State.lastWorkday()));
            o.addProperty("autoBuy", "0");
            o.addProperty("holdingAmount", 0.0);
            o.addProperty("allProfit", 0.0);
            o.addProperty("lastDayProfit", 0.0);
        } else {
            o = shareRow(st, a, f, hs);
            for (String k : new String[] {"holdingAmount", "allProfit", "lastDayProfit"}) {
                o.addProperty(k, Double.parseDouble(str(o, k)));
            }
        }
        o.addProperty("hasPre", activePlans(a, str(f, "fundCode")));
        return Res.ok(o);
    }

    // ---- records ----

    static final String[] FILTERS = {"fundBusinCode", "taConfirmFlag", "fundCode", "scheduledProtocolId", "isFix"};

    static boolean matches(JsonObject v, Req r) {
        for (String k : FILTERS) {
            String want = r.q(k);
            if (want.length() > 0 && !str(v, k).equals(want)) {
                return false;
            }
        }
        return true;
    }

    /**
     * GET details/applyTrades (public funds) and details/currentApplyTrades (wallet), filtered by
     * fundBusinCode, taConfirmFlag, fundCode, scheduledProtocolId, isFix; newest first, paged.
     */
    static Res records(State st, State.Account a, Req r, boolean wallet) {
        JsonArray all = new JsonArray();
        for (int i = a.trades.size() - 1; i >= 0; i--) {
            JsonObject t = a.trades.get(i);
            if (t.has("groupAllotNo") || str(t, "fundId").equals(WALLET) != wallet) {
                continue;
            }
            JsonObject v = view(t);
            if (matches(v, r)) {
                all.add(v);
            }
        }
        JsonObject o = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        o.addProperty("accessToken", r.token());
        return Res.ok(o);
    }

    /** GET details/applyTrades/{tradeAllotNo}: one order. */
    static Res record(State.Account a, String no) {
        JsonObject t = findTrade(a, no);
        if (t == null) {
            return Res.error(404, "404004", "交易不存在");
        }
        return Res.ok(view(t));
    }

    /**
     * GET details/dayIncomes (every holding), details/dayIncomes/{fundCode or groupCode} and
     * details/currentDayIncomes (the wallet): {totalCount, data:[{belongDate, dayIncome,
     * fundCode, fundName}]}, newest first, paged.
     */
    static Res dayIncomes(State st, State.Account a, Req r, String code) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        Map<String, JsonObject> merged = new LinkedHashMap<String, JsonObject>();
        List<JsonObject> sources = new ArrayList<JsonObject>(a.shares.values());
        sources.addAll(a.groupShares.values());
        for (JsonObject h : sources) {
            boolean group = h.has("groupCode");
            String c = group ? str(h, "groupCode") : str(h, "fundCode");
            String name = group ? str(h, "groupName") : str(h, "fundName");
            boolean take = code.length() == 0 || code.equals(c) || (code.equals("wallet") && str(h, "fundId").equals(WALLET));
            if (!take) {
                continue;
            }
            for (JsonElement e : h.getAsJsonArray("incomes")) {
                JsonObject x = e.getAsJsonObject();
                String key = c + "|" + str(x, "belongDate");
                JsonObject row = merged.get(key);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("belongDate", str(x, "belongDate"));
                    row.addProperty("fundCode", c);
                    row.addProperty("fundName", name);
                    row.addProperty("fundId", group ? c : str(h, "fundId"));
                    row.addProperty("dayIncome", 0.0);
                    merged.put(key, row);
                    rows.add(row);
                }
                row.addProperty("dayIncome", num(row, "dayIncome") + num(x, "dayIncome"));
            }
        }
        java.util.Collections.sort(rows, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return str(y, "belongDate").compareTo(str(x, "belongDate"));
            }
        });
        JsonArray all = new JsonArray();
        for (JsonObject row : rows) {
            row.addProperty("dayIncome", money(num(row, "dayIncome")));
            all.add(row);
        }
        JsonObject o = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        o.addProperty("accessToken", r.token());
        return Res.ok(o);
    }

    // ---- fund groups ----

    /** The group's current scheme: [fundCode, percent] pairs of its latest transfer. */
    static List<Object[]> scheme(JsonObject g) {
        List<Object[]> out = new ArrayList<Object[]>();
        JsonObject latest = g.getAsJsonArray("scheme").get(0).getAsJsonObject();
        for (JsonElement e : latest.getAsJsonArray("transferData")) {
            JsonObject x = e.getAsJsonObject();
            out.add(new Object[] {str(x, "fundCode"), num(x, "targetPercent")});
        }
        return out;
    }

    static String schemeDate(JsonObject g) {
        JsonObject latest = g.getAsJsonArray("scheme").get(0).getAsJsonObject();
        return str(latest.getAsJsonArray("transferData").get(0).getAsJsonObject(), "transferDate");
    }

    static JsonObject groupHolding(State.Account a, JsonObject g, String bankId, boolean make) {
        String key = hKey(str(g, "groupCode"), bankId);
        JsonObject h = a.groupShares.get(key);
        if (h == null && make) {
            h = new JsonObject();
            h.addProperty("groupCode", str(g, "groupCode"));
            h.addProperty("groupName", str(g, "groupName"));
            h.addProperty("bankId", bankId);
            h.add("funds", new JsonObject());
            h.addProperty("cost", 0.0);
            h.addProperty("since", today());
            h.addProperty("incomeTo", State.day(State.lastWorkday()));
            h.addProperty("schemeDate", schemeDate(g));
            h.add("incomes", new JsonArray());
            h.add("converts", new JsonArray());
            a.groupShares.put(key, h);
        }
        return h;
    }

    static double groupValue(State st, JsonObject h) {
        double v = 0;
        for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("funds").entrySet()) {
            v += e.getValue().getAsDouble() * Funds.latestNet(st.fund(e.getKey()));
        }
        return State.round(v, 2);
    }

    /** Daily income of a group holding: that of its funds' shares. */
    static void accrueGroup(State st, JsonObject h, Map<String, Map<String, double[]>> cache) {
        String from = str(h, "incomeTo");
        String to = State.day(State.lastWorkday());
        if (from.compareTo(to) >= 0) {
            return;
        }
        Map<String, Double> byDay = new LinkedHashMap<String, Double>();
        for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("funds").entrySet()) {
            JsonObject part = new JsonObject();
            part.addProperty("fundCode", e.getKey());
            part.addProperty("shares", e.getValue().getAsDouble());
            part.addProperty("incomeTo", from);
            part.add("incomes", new JsonArray());
            accrue(st, part, cache);
            h.getAsJsonObject("funds").addProperty(e.getKey(), num(part, "shares"));
            for (JsonElement x : part.getAsJsonArray("incomes")) {
                String d = str(x.getAsJsonObject(), "belongDate");
                Double prev = byDay.get(d);
                byDay.put(d, (prev == null ? 0 : prev) + num(x.getAsJsonObject(), "dayIncome"));
            }
        }
        for (Map.Entry<String, Double> e : byDay.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("belongDate", e.getKey());
            x.addProperty("dayIncome", money(e.getValue()));
            h.getAsJsonArray("incomes").add(x);
        }
        h.addProperty("incomeTo", to);
    }

    static void valueGroup(State st, JsonObject h) {
        double asset = groupValue(st, h);
        h.addProperty("asset", asset);
        h.addProperty("incomeAll", State.round(asset - num(h, "cost"), 2));
        h.addProperty("incomeYesterday", lastIncome(h));
    }

    /** GET trades/groupAllotLimits?groupCode: the group's funds, properties, limits, card and coupons. */
    static Res groupBuyLimits(State st, State.Account a, Req r) {
        JsonObject g = st.group(r.q("groupCode"));
        if (g == null) {
            return Res.error(404, "404005", "组合不存在");
        }
        JsonObject card = defaultCard(a);
        if (card == null) {
            return noCard();
        }
        return Res.ok(groupLimit(st, a, g, card));
    }

    static String describe(JsonObject g) {
        String page = str(g, "groupPag");
        return page.length() > 0 ? page : "https://m.fundapp.example/group/" + str(g, "groupCode") + ".html";
    }

    static JsonObject groupLimit(State st, State.Account a, JsonObject g, JsonObject card) {
        JsonObject o = new JsonObject();
        o.addProperty("groupCode", str(g, "groupCode"));
        o.addProperty("groupName", str(g, "groupName"));
        o.addProperty("enabledBuy", str(g, "enabledBuy"));
        o.addProperty("enabledPre", str(g, "enabledPre"));
        o.addProperty("minValue", money(num(g, "minSumBuy")));
        double max = Double.MAX_VALUE;
        JsonArray funds = new JsonArray();
        for (Object[] s : scheme(g)) {
            JsonObject f = st.fund((String) s[0]);
            max = Math.min(max, fundMax(f) * 100 / (Double) s[1]);
            JsonObject x = new JsonObject();
            x.addProperty("fundId", str(f, "fundId"));
            x.addProperty("fundCode", str(f, "fundCode"));
            x.addProperty("fundName", str(f, "fundSName"));
            x.addProperty("percent", money((Double) s[1]));
            funds.add(x);
        }
        o.addProperty("maxValue", money(max));
        cardInfo(o, st, card);
        o.add("coupon", usableCoupons(a));
        o.add("fund", funds);
        o.add("property", g.has("propertyBase") ? g.getAsJsonArray("propertyBase") : new JsonArray());
        o.addProperty("describe", describe(g));
        return o;
    }

    static JsonObject newGroupTrade(State st, State.Account a, JsonObject g, String busin, JsonObject card,
                                    Calendar when) {
        JsonObject t = new JsonObject();
        String no = "G" + tradeNo(st);
        t.addProperty("groupAllotNo", no);
        t.addProperty("groupCode", str(g, "groupCode"));
        t.addProperty("groupName", str(g, "groupName"));
        t.addProperty("fundBusinCode", busin);
        // ISO form: the group's record list (GroupDetailRecordAdapter) cuts the date at "T"
        t.addProperty("applyDatetime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(when.getTime()));
        Calendar tDay = tradeDay(when);
        t.addProperty("tDay", State.day(tDay));
        t.addProperty("confirmDate", State.day(nextWorkday(tDay)));
        t.addProperty("incomeDate", State.day(workdays(tDay, 2)));
        t.addProperty("clearDate", State.day(workdays(tDay, 3)));
        t.addProperty("bankId", str(card, "bankId"));
        t.addProperty("bankName", str(card, "bankName"));
        t.addProperty("bankCard", tail(card));
        t.addProperty("bankCardNum", str(card, "bankCardNum"));
        t.addProperty("memo", "");
        t.addProperty("percent", "");
        t.addProperty("isFix", 0);
        t.addProperty("cancelled", false);
        t.add("fundTrade", new JsonArray());
        a.groupTrades.add(t);
        return t;
    }

    static JsonObject findGroupTrade(State.Account a, String no) {
        for (JsonObject t : a.groupTrades) {
            if (str(t, "groupAllotNo").equals(no)) {
                return t;
            }
        }
        return null;
    }

    /** The fund orders of a group order, in order. */
    static List<JsonObject> parts(State.Account a, JsonObject gt) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : gt.getAsJsonArray("fundTrade")) {
            JsonObject t = findTrade(a, e.getAsString());
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    static JsonObject groupView(State.Account a, JsonObject gt) {
        JsonObject o = gt.deepCopy();
        List<JsonObject> parts = parts(a, gt);
        int flag = gt.get("cancelled").getAsBoolean() ? 4 : today().compareTo(str(gt, "confirmDate")) >= 0 ? 1 : 9;
        long undo = 0;
        if (flag == 9 && (str(gt, "fundBusinCode").equals("022") || str(gt, "fundBusinCode").equals("024"))) {
            Calendar cut = cal(str(gt, "tDay"));
            cut.set(Calendar.HOUR_OF_DAY, 15);
            cut.set(Calendar.MINUTE, 0);
            cut.set(Calendar.SECOND, 0);
            undo = Math.max(0, (cut.getTimeInMillis() - System.currentTimeMillis()) / 1000);
        }
        o.addProperty("taConfirmFlag", flag);
        o.addProperty("undoTradeEnableSec", Long.toString(undo));
        boolean sale = str(gt, "fundBusinCode").equals("024");
        o.addProperty("moneyOk", flag != 4 && (!sale || today().compareTo(str(gt, "clearDate")) >= 0) ? "1" : "0");
        JsonArray trades = new JsonArray();
        JsonArray confirm = new JsonArray();
        double shares = 0;
        for (JsonObject t : parts) {
            JsonObject v = view(t);
            v.addProperty("taConfirmFlag", flag);
            trades.add(v);
            JsonObject c = new JsonObject();
            c.addProperty("fundName", str(t, "fundName"));
            c.addProperty("fundCode", str(t, "fundCode"));
            c.addProperty("shares", str(t, "shares"));
            c.addProperty("netDate", str(t, "netDate"));
            c.addProperty("netValue", str(t, "netValue"));
            confirm.add(c);
            shares += num(t, "shares");
        }
        o.add("fundTrade", trades);
        o.add("confirmShares", confirm);
        o.addProperty("shares", money(shares));
        // The part of fareSx that the transfers of its holding cost (see transfer).
        o.addProperty("fareSxConvert", money(num(gt, "fareSxConvert")));
        o.remove("cancelled");
        return o;
    }

    /**
     * POST trades/groupPurchases (GroupPurchaseBean, PayChangesSmsGroupPurchaseBean[1]): the
     * amount is split over the group's funds by its latest scheme and each is bought; 201
     * {groupAllotNo, confirmDate, incomeDate, balance, bankCardNum, groupName, bankName}, 202 for
     * the SMS-confirmed channel.
     */
    static Res groupPurchase(State st, State.Account a, Req r) {
        JsonObject g = st.group(r.s("groupCode"));
        if (g == null) {
            return Res.error(404, "404005", "组合不存在");
        }
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject card = card(a, r.s("bankId"));
        if (card == null) {
            return Res.bad("请选择银行卡");
        }
        if (!str(g, "enabledBuy").equals("1")) {
            return Res.bad("该组合暂不可购买");
        }
        double balance = r.d("balance");
        e = checkAmount(balance, groupLimit(st, a, g, card));
        if (e != null) {
            return e;
        }
        Object c = coupon(a, r, balance);
        if (c instanceof Res) {
            return (Res) c;
        }
        JsonObject info = new JsonObject();
        info.addProperty("groupCode", str(g, "groupCode"));
        info.addProperty("groupName", str(g, "groupName"));
        info.addProperty("balance", money(balance));
        info.addProperty("bankName", str(card, "bankName"));
        info.addProperty("bankCardNum", str(card, "bankCardNum"));
        e = payChannel(st, r, card, info);
        if (e != null) {
            return e;
        }
        JsonObject coupon = (JsonObject) c;
        double reward = coupon == null ? 0 : num(coupon, "rewardValue");
        JsonObject gt = groupBuy(st, a, g, card, balance, reward, Calendar.getInstance());
        if (coupon != null) {
            coupon.addProperty("used", true);
            gt.addProperty("couponId", str(coupon, "couponId"));
            gt.addProperty("memo", "使用" + money(reward) + "元优惠券");
        }
        JsonObject o = groupView(a, gt);
        o.addProperty("bankCardNum", masked(card, 19));
        if (coupon != null) {
            o.addProperty("rewardValue", money(reward));
        }
        return Res.created(o);
    }

    /** A group purchase placed at that time: each fund of the scheme bought with its part of the money. */
    static JsonObject groupBuy(State st, State.Account a, JsonObject g, JsonObject card, double balance, double reward,
                               Calendar when) {
        JsonObject gt = newGroupTrade(st, a, g, "022", card, when);
        JsonObject h = groupHolding(a, g, str(card, "bankId"), true);
        double fees = 0;
        for (Object[] s : scheme(g)) {
            JsonObject f = st.fund((String) s[0]);
            double part = (balance + reward) * (Double) s[1] / 100;
            double fee = buyFee(f, part);
            double shares = State.round((part - fee) / (Double) netAt(f, State.day(when))[1], 2);
            JsonObject t = newTrade(st, a, f, "022", card, when);
            t.addProperty("groupAllotNo", str(gt, "groupAllotNo"));
            t.addProperty("balance", money(part));
            t.addProperty("shares", money(shares));
            t.addProperty("confirmShares", money(shares));
            t.addProperty("confirmBalace", money(part - fee));
            t.addProperty("fareSx", money(fee));
            gt.getAsJsonArray("fundTrade").add(str(t, "tradeAllotNo"));
            JsonObject funds = h.getAsJsonObject("funds");
            funds.addProperty(str(f, "fundCode"), State.round(num(funds, str(f, "fundCode")) + shares, 2));
            fees += fee;
        }
        h.addProperty("cost", State.round(num(h, "cost") + balance, 2));
        gt.addProperty("balance", money(balance));
        gt.addProperty("fareSx", money(fees));
        valueGroup(st, h);
        return gt;
    }

    /**
     * Card number masked to that length, its last four at the end where the screens cut them:
     * 21 for the group sale screen (17..21), 19 for the result and card list screens (15..19),
     * 16 for the limit and plan screens (12..16).
     */
    static String masked(JsonObject card, int length) {
        String n = str(card, "bankCardNum");
        String head = n.length() > 6 ? n.substring(0, 6) : n;
        StringBuilder b = new StringBuilder(head);
        while (b.length() < length - 4) {
            b.append('*');
        }
        return b.append(tail(card)).toString();
    }

    /** The shares that selling pct percent of a group takes from a fund holding held shares. */
    static double sold(double held, double pct) {
        return pct >= 100 ? held : State.round(held * pct / 100, 2);
    }

    static final int[] PERCENTS = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100};

    /**
     * GET trades/groupRedeemLimits?groupCode: per card holding the group, its value ("balance"),
     * its funds and, for each sell percentage, the shares of each fund that it sells.
     */
    static Res groupSellLimits(State st, State.Account a, Req r) {
        JsonObject g = st.group(r.q("groupCode"));
        if (g == null) {
            return Res.error(404, "404005", "组合不存在");
        }
        JsonArray banks = new JsonArray();
        for (JsonObject h : a.groupShares.values()) {
            if (!str(h, "groupCode").equals(str(g, "groupCode")) || groupValue(st, h) <= 0) {
                continue;
            }
            JsonObject card = Accounts.findCard(a, str(h, "bankId"));
            if (card == null) {
                continue;
            }
            JsonObject b = new JsonObject();
            b.addProperty("bankId", str(card, "bankId"));
            b.addProperty("bankName", str(card, "bankName"));
            b.addProperty("iconUrl", str(card, "iconUrl"));
            b.addProperty("bankCardNum", masked(card, 21));
            b.addProperty("balance", money(groupValue(st, h)));
            JsonArray funds = new JsonArray();
            List<Double> held = new ArrayList<Double>();
            for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("funds").entrySet()) {
                JsonObject f = st.fund(e.getKey());
                JsonObject x = new JsonObject();
                x.addProperty("fundId", str(f, "fundId"));
                x.addProperty("fundCode", str(f, "fundCode"));
                x.addProperty("fundName", str(f, "fundSName"));
                funds.add(x);
                held.add(e.getValue().getAsDouble());
            }
            JsonObject pct = new JsonObject();
            for (int p : PERCENTS) {
                JsonArray shares = new JsonArray();
                for (double v : held) {
                    shares.add(sold(v, p));
                }
                pct.add(Integer.toString(p), shares);
            }
            b.add("fund", funds);
            b.add("percent", pct);
            banks.add(b);
        }
        if (banks.size() == 0) {
            return Res.error(404, "404003", "未持有该组合");
        }
        JsonObject o = new JsonObject();
        o.addProperty("groupCode", str(g, "groupCode"));
        o.addProperty("groupName", str(g, "groupName"));
        o.addProperty("describe", describe(g));
        o.add("bank", banks);
        return Res.ok(o);
    }

    /**
     * POST trades/groupSales (GroupRansomBean {groupCode, percent, buyPwd, bankId}): sells that
     * percentage of each fund of the card's group holding; 201 {groupAllotNo, confirmDate,
     * groupName, percent, bankName, bankCardNum}.
     */
    static Res groupSale(State st, State.Account a, Req r) {
        JsonObject g = st.group(r.s("groupCode"));
        if (g == null) {
            return Res.error(404, "404005", "组合不存在");
        }
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject card = card(a, r.s("bankId"));
        JsonObject h = card == null ? null : groupHolding(a, g, str(card, "bankId"), false);
        if (h == null || groupValue(st, h) <= 0) {
            return Res.bad("该银行卡下没有可卖出的组合份额");
        }
        double pct = r.d("percent");
        if (pct <= 0 || pct > 100) {
            return Res.bad("请选择卖出比例");
        }
        JsonObject gt = newGroupTrade(st, a, g, "024", card, Calendar.getInstance());
        double total = 0, fees = 0, costOut = State.round(num(h, "cost") * pct / 100, 2);
        JsonObject funds = h.getAsJsonObject("funds");
        for (Map.Entry<String, JsonElement> en : new ArrayList<Map.Entry<String, JsonElement>>(funds.entrySet())) {
            JsonObject f = st.fund(en.getKey());
            double held = en.getValue().getAsDouble();
            double shares = sold(held, pct);
            double gross = shares * Funds.latestNet(f);
            double fee = State.round(gross * sellRatio(f, heldDays(h)), 2);
            funds.addProperty(en.getKey(), State.round(held - shares, 2));
            JsonObject t = newTrade(st, a, f, "024", card, Calendar.getInstance());
            t.addProperty("groupAllotNo", str(gt, "groupAllotNo"));
            t.addProperty("shares", money(shares));
            t.addProperty("confirmShares", money(shares));
            t.addProperty("balance", money(gross - fee));
            t.addProperty("confirmBalace", money(gross - fee));
            t.addProperty("fareSx", money(fee));
            gt.getAsJsonArray("fundTrade").add(str(t, "tradeAllotNo"));
            total += gross - fee;
            fees += fee;
        }
        h.addProperty("cost", State.round(num(h, "cost") - costOut, 2));
        gt.addProperty("costOut", costOut);
        gt.addProperty("percent", r.s("percent"));
        gt.addProperty("balance", money(total));
        gt.addProperty("fareSx", money(fees));
        valueGroup(st, h);
        JsonObject o = groupView(a, gt);
        o.addProperty("bankCardNum", masked(card, 19));
        return Res.created(o);
    }

    /** POST trades/groupCancels (GroupCancelBean): undoes a group order still inside its window; 201. */
    static Res groupCancel(State st, State.Account a, Req r) {
        Res e = checkPwd(a, r);
        if (e != null) {
            return e;
        }
        JsonObject gt = findGroupTrade(a, r.s("groupAllotNo"));
        if (gt == null) {
            return Res.error(404, "404004", "交易不存在");
        }
        if (Long.parseLong(str(groupView(a, gt), "undoTradeEnableSec")) <= 0) {
            return Res.bad("该交易已不能撤单");
        }
        JsonObject h = groupHolding(a, st.group(str(gt, "groupCode")), str(gt, "bankId"), false);
        JsonObject funds = h.getAsJsonObject("funds");
        boolean sale = str(gt, "fundBusinCode").equals("024");
        List<JsonObject> parts = parts(a, gt);
        for (JsonObject t : parts) {
            if (!sale && num(funds, str(t, "fundCode")) < num(t, "shares") - 0.001) {
                return Res.bad("该笔份额已卖出，不能撤单");
            }
        }
        for (JsonObject t : parts) {
            String code = str(t, "fundCode");
            double d = sale ? num(t, "shares") : -num(t, "shares");
            funds.addProperty(code, State.round(Math.max(0, num(funds, code) + d), 2));
            t.addProperty("cancelled", true);
        }
        double cost = sale ? num(gt, "costOut") : -num(gt, "balance");
        h.addProperty("cost", State.round(Math.max(0, num(h, "cost") + cost), 2));
        for (JsonObject c : a.coupons) {
            if (str(c, "couponId").equals(str(gt, "couponId"))) {
                c.addProperty("used", false);
            }
        }
        gt.addProperty("cancelled", true);
        valueGroup(st, h);
        return Res.created(groupView(a, gt));
    }

    /**
     * POST trades/groupTransfers ({groupCode} or {tradeAllotNo: groupCode, buyPwd}): moves each
     * of the account's holdings of the group that was bought on an older scheme to the latest
     * one; 201 {result: "1" moved, "0" nothing to move}. The moves show in details/groupConverts.
     */
    static Res groupTransfer(State st, State.Account a, Req r) {
        String code = r.s("groupCode").length() > 0 ? r.s("groupCode") : r.s("tradeAllotNo");
        JsonObject g = st.group(code);
        if (g == null) {
            return Res.error(404, "404005", "组合不存在");
        }
        if (r.json().has("buyPwd")) {
            Res e = checkPwd(a, r);
            if (e != null) {
                return e;
            }
        }
        boolean moved = false;
        for (JsonObject h : a.groupShares.values()) {
            if (!str(h, "groupCode").equals(code) || str(h, "schemeDate").equals(schemeDate(g))) {
                continue;
            }
            moved |= transfer(st, a, g, h);
        }
        JsonObject o = new JsonObject();
        o.addProperty("groupCode", code);
        o.addProperty("result", moved ? "1" : "0");
        return Res.created(o);
    }

    /**
     * Rebalances one holding to the scheme: value leaves the funds over target into those under it.
     * Each move pays the conversion fee of the fund it leaves (its rate rows "036", as the purchase
     * fee is taken), which the group orders of the holding carry in fareSxConvert, by their amounts.
     */
    static boolean transfer(State st, State.Account a, JsonObject g, JsonObject h) {
        double total = groupValue(st, h);
        JsonObject funds = h.getAsJsonObject("funds");
        Map<String, Double> target = new LinkedHashMap<String, Double>();
        for (Object[] s : scheme(g)) {
            target.put((String) s[0], total * (Double) s[1] / 100);
        }
        Map<String, Double> out = new LinkedHashMap<String, Double>();
        Map<String, Double> in = new LinkedHashMap<String, Double>();
        for (Map.Entry<String, JsonElement> e : funds.entrySet()) {
            if (!target.containsKey(e.getKey())) {
                target.put(e.getKey(), 0.0);
            }
        }
        double moving = 0;
        for (Map.Entry<String, Double> e : target.entrySet()) {
            double now = num(funds, e.getKey()) * Funds.latestNet(st.fund(e.getKey()));
            double d = e.getValue() - now;
            if (d < -0.005) {
                out.put(e.getKey(), -d);
                moving -= d;
            } else if (d > 0.005) {
                in.put(e.getKey(), d);
            }
        }
        h.addProperty("schemeDate", schemeDate(g));
        if (moving <= 0) {
            return false;
        }
        JsonObject card = Accounts.findCard(a, str(h, "bankId"));
        String confirm = State.day(nextWorkday(tradeDay(Calendar.getInstance())));
        Map<String, Double> paid = new LinkedHashMap<String, Double>();
        double fees = 0;
        for (Map.Entry<String, Double> o : out.entrySet()) {
            JsonObject from = st.fund(o.getKey());
            for (Map.Entry<String, Double> i : in.entrySet()) {
                JsonObject to = st.fund(i.getKey());
                double v = o.getValue() * i.getValue() / moving;
                double[] x = rate(from, "036", v, false);
                double fee = State.round(v * x[0] / 100 * x[1], 2);
                double sOut = State.round(v / Funds.latestNet(from), 2);
                double sIn = State.round((v - fee) / Funds.latestNet(to), 2);
                JsonObject c = new JsonObject();
                c.addProperty("fundCode", str(from, "fundCode"));
                c.addProperty("fundId", str(from, "fundId"));
                c.addProperty("fundName", str(from, "fundSName"));
                c.addProperty("shares", money(sOut));
                c.addProperty("targetFundCode", str(to, "fundCode"));
                c.addProperty("targetFundId", str(to, "fundId"));
                c.addProperty("targtFundname", str(to, "fundSName"));
                c.addProperty("targetShares", money(sIn));
                c.addProperty("groupName", str(g, "groupName"));
                c.addProperty("bankName", card == null ? "" : str(card, "bankName"));
                c.addProperty("bankCard", card == null ? "" : tail(card));
                // ISO form: GroupHoldRecordAdapter cuts the date at "T"
                c.addProperty("applyDatetime", State.now().replace(' ', 'T'));
                c.addProperty("confirmDate", confirm);
                c.addProperty("fareSx", money(fee));
                h.getAsJsonArray("converts").add(c);
                paid.put(i.getKey(), (paid.containsKey(i.getKey()) ? paid.get(i.getKey()) : 0) + fee);
                fees += fee;
            }
        }
        for (Map.Entry<String, Double> e : target.entrySet()) {
            double value = e.getValue() - (paid.containsKey(e.getKey()) ? paid.get(e.getKey()) : 0);
            funds.addProperty(e.getKey(), State.round(value / Funds.latestNet(st.fund(e.getKey())), 2));
        }
        List<JsonObject> orders = new ArrayList<JsonObject>();
        double bought = 0;
        for (JsonObject gt : a.groupTrades) {
            String b = str(gt, "fundBusinCode");
            if (str(gt, "groupCode").equals(str(h, "groupCode")) && str(gt, "bankId").equals(str(h, "bankId"))
                    && (b.equals("022") || b.equals("039")) && !gt.get("cancelled").getAsBoolean()) {
                orders.add(gt);
                bought += num(gt, "balance");
            }
        }
        for (JsonObject gt : orders) {
            double part = State.round(fees * num(gt, "balance") / bought, 2);
            gt.addProperty("fareSxConvert", money(num(gt, "fareSxConvert") + part));
            gt.addProperty("fareSx", money(num(gt, "fareSx") + part));
        }
        valueGroup(st, h);
        return true;
    }

    /** GET details/groupShares: the groups held over all cards (FundGroupFragbean). */
    static Res groupShares(State st, State.Account a) {
        Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
        for (JsonObject h : a.groupShares.values()) {
            if (num(h, "asset") <= 0.004) {
                continue;
            }
            JsonObject g = st.group(str(h, "groupCode"));
            JsonObject o = rows.get(str(h, "groupCode"));
            if (o == null) {
                o = new JsonObject();
                o.addProperty("groupCode", str(h, "groupCode"));
                o.addProperty("groupName", str(h, "groupName"));
                o.addProperty("fundId", str(h, "groupCode"));
                o.addProperty("lastDate", State.day(State.lastWorkday()));
                o.addProperty("hasPre", "0");
                o.addProperty("enabledConvert", "0");
                o.addProperty("allProfit", 0.0);
                o.addProperty("lastDayProfit", 0.0);
                double buying = 0, pending = 0;
                for (JsonObject gt : a.groupTrades) {
                    if (str(gt, "groupCode").equals(str(h, "groupCode")) && str(gt, "fundBusinCode").equals("022")
                            && str(groupView(a, gt), "taConfirmFlag").equals("9")) {
                        buying += num(gt, "balance");
                        for (JsonObject t : parts(a, gt)) {
                            pending += num(t, "shares") * Funds.latestNet(st.fund(str(t, "fundCode")));
                        }
                    }
                }
                // As for funds, the held amount leaves out what is still confirming, which shows as
                // "buying" ("0" exactly when nothing is: FundGroupFragAdapter shows other text as pending).
                o.addProperty("holdingAmount", -State.round(pending, 2));
                o.addProperty("buying", buying > 0 ? money(buying) : "0");
                rows.put(str(h, "groupCode"), o);
            }
            o.addProperty("holdingAmount", num(o, "holdingAmount") + num(h, "asset"));
            o.addProperty("allProfit", num(o, "allProfit") + num(h, "incomeAll"));
            o.addProperty("lastDayProfit", num(o, "lastDayProfit") + num(h, "incomeYesterday"));
            if (!str(h, "schemeDate").equals(schemeDate(g))) {
                o.addProperty("enabledConvert", "1");
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject o : rows.values()) {
            for (String k : new String[] {"allProfit", "lastDayProfit"}) {
                o.addProperty(k, money(num(o, k)));
            }
            // "0" exactly when all of it is still confirming (FundGroupAssetFragment: "正在购买").
            o.addProperty("holdingAmount", num(o, "holdingAmount") > 0.004 ? money(num(o, "holdingAmount")) : "0");
            all.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", Integer.toString(all.size()));
        res.add("data", all);
        return Res.ok(res);
    }

    /** GET details/groupShares/{groupCode}: the group's funds held, their value and share of it. */
    static Res groupParts(State st, State.Account a, String code) {
        Map<String, Double> shares = new LinkedHashMap<String, Double>();
        for (JsonObject h : a.groupShares.values()) {
            if (!str(h, "groupCode").equals(code)) {
                continue;
            }
            for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("funds").entrySet()) {
                Double s = shares.get(e.getKey());
                shares.put(e.getKey(), (s == null ? 0 : s) + e.getValue().getAsDouble());
            }
        }
        double total = 0;
        for (Map.Entry<String, Double> e : shares.entrySet()) {
            total += e.getValue() * Funds.latestNet(st.fund(e.getKey()));
        }
        JsonArray all = new JsonArray();
        for (Map.Entry<String, Double> e : shares.entrySet()) {
            JsonObject f = st.fund(e.getKey());
            double v = e.getValue() * Funds.latestNet(f);
            JsonObject o = new JsonObject();
            o.addProperty("fundId", str(f, "fundId"));
            o.addProperty("fundCode", str(f, "fundCode"));
            o.addProperty("fundName", str(f, "fundSName"));
            o.addProperty("shares", money(e.getValue()));
            o.addProperty("balance", money(v));
            o.addProperty("percent", money(total > 0 ? v * 100 / total : 0));
            o.addProperty("lastDate", State.day(State.lastWorkday()));
            all.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", all.size());
        res.add("data", all);
        return Res.ok(res);
    }

    /** GET details/groupApplyTrades?groupCode, fundBusinCode, isFix: group orders, newest first, paged. */
    static Res groupRecords(State st, State.Account a, Req r) {
        JsonArray all = new JsonArray();
        for (int i = a.groupTrades.size() - 1; i >= 0; i--) {
            JsonObject v = groupView(a, a.groupTrades.get(i));
            boolean ok = matches(v, r) && (r.q("groupCode").length() == 0 || str(v, "groupCode").equals(r.q("groupCode")));
            if (ok) {
                all.add(v);
            }
        }
        JsonObject o = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        o.addProperty("accessToken", r.token());
        return Res.ok(o);
    }

    static Res groupRecordsOf(State.Account a, Req r, String busin) {
        JsonArray all = new JsonArray();
        for (int i = a.groupTrades.size() - 1; i >= 0; i--) {
            JsonObject v = groupView(a, a.groupTrades.get(i));
            if (str(v, "fundBusinCode").equals(busin)) {
                all.add(v);
            }
        }
        JsonObject o = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        o.addProperty("accessToken", r.token());
        return Res.ok(o);
    }

    /** GET details/groupApplyTrades/{groupAllotNo}: one group order with its fund orders. */
    static Res groupRecord(State.Account a, String no) {
        JsonObject gt = findGroupTrade(a, no);
        if (gt == null) {
            return Res.error(404, "404004", "交易不存在");
        }
        return Res.ok(groupView(a, gt));
    }

    /** GET details/groupConverts/{groupCode}: the moves of the group's transfers, newest first. */
    static Res groupConverts(State.Account a, String code, Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject h : a.groupShares.values()) {
            if (str(h, "groupCode").equals(code)) {
                JsonArray c = h.getAsJsonArray("converts");
                for (int i = c.size() - 1; i >= 0; i--) {
                    JsonObject v = c.get(i).getAsJsonObject().deepCopy();
                    // converting (9) until its confirm date, then done (1), as a trade
                    v.addProperty("taConfirmFlag", today().compareTo(str(v, "confirmDate")) >= 0 ? 1 : 9);
                    all.add(v);
                }
            }
        }
        JsonObject o = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        o.addProperty("groupCode", code);
        o.addProperty("totalCount", Integer.toString(all.size()));
        return Res.ok(o);
    }

    // ---- customers of the data file ----

    /**
     * A purchase of a customer who was there before the run, placed that many days before today at
     * 10:00 as trades/purchases places one (no coupon); a holding it opens has been held since its
     * trade day and earns its daily income from the day after.
     */
    static JsonObject pastPurchase(State st, State.Account a, JsonObject f, JsonObject card, double balance, int daysAgo) {
        Calendar when = daysAgo(daysAgo);
        boolean opens = holding(a, f, str(card, "bankId"), false) == null;
        JsonObject t = buy(st, a, f, card, balance, 0, str(fundState(f), "fundBusinCode"), when);
        if (opens) {
            JsonObject h = holding(a, f, str(card, "bankId"), false);
            h.addProperty("since", str(t, "tDay"));
            h.addProperty("incomeTo", str(t, "tDay"));
        }
        return t;
    }

    /** A group purchase of such a customer, placed as trades/groupPurchases places one (no coupon). */
    static JsonObject pastGroupPurchase(State st, State.Account a, JsonObject g, JsonObject card, double balance,
                                        int daysAgo) {
        boolean opens = groupHolding(a, g, str(card, "bankId"), false) == null;
        JsonObject gt = groupBuy(st, a, g, card, balance, 0, daysAgo(daysAgo));
        if (opens) {
            JsonObject h = groupHolding(a, g, str(card, "bankId"), false);
            h.addProperty("since", str(gt, "tDay"));
            h.addProperty("incomeTo", str(gt, "tDay"));
        }
        return gt;
    }

    static Calendar daysAgo(int days) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, -days);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 0);
        return when;
    }
}
