// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.FileInputStream;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state of the server stand-in: the data file read at start (funds, groups, index, adverts,
 * notices, banks, and the customers who were there before the run) and everything the requests
 * create (devices, accounts, tokens, SMS codes and, per account, cards, holdings, trades, plans,
 * coupons, peas and favourites). Endpoint groups run one at a time under this object's lock.
 */
class State {

    /** A registered user and everything that belongs to the account. */
    static class Account {
        String id;
        String mobileNum;
        String loginPwd;
        String buyPwd = "";
        String idCardNum = "";
        String realName = "";
        String nickName = "";
        String email = "";
        String province = "";
        String city = "";
        String address = "";
        String job = "";
        String age = "";
        boolean isProfessional;
        int riskLevel;
        /** Which questionnaire gave riskLevel: "0" the eleven questions of RiskeValuationOldActivity. */
        String testType = "0";
        boolean isInvestor;
        String avatar;
        String inviteCodeOwn;
        String inviteCodeParent = "";
        String registerDate;
        int qiandou;
        /** Bound cards: bankCardId, bankId, bankName, bankCardNum, mobileNum, ... */
        List<JsonObject> bankCards = new ArrayList<JsonObject>();
        List<JsonObject> coupons = new ArrayList<JsonObject>();
        /** Feedback sent from FeedBackActivity: content, contact, time. */
        List<JsonObject> feedbacks = new ArrayList<JsonObject>();
        /** Peas movements: date, amount, memo. */
        List<JsonObject> qiandouLog = new ArrayList<JsonObject>();
        /** fundId -> favoriteId. */
        Map<String, String> favs = new LinkedHashMap<String, String>();
        /** Holdings by "fundCode/bankId": shares, cost, autoBuy, daily incomes ... (Trades). */
        Map<String, JsonObject> shares = new LinkedHashMap<String, JsonObject>();
        /** Every order, newest last (Trades). */
        List<JsonObject> trades = new ArrayList<JsonObject>();
        /** Fixed-investment plans (Trades). */
        List<JsonObject> plans = new ArrayList<JsonObject>();
        /** Fund-group orders, and holdings by "groupCode/bankId" (Trades). */
        List<JsonObject> groupTrades = new ArrayList<JsonObject>();
        Map<String, JsonObject> groupShares = new LinkedHashMap<String, JsonObject>();
        /** Avatar file bytes by path. */
        byte[] avatarBytes;
        /** When the account was opened without login password (its one password-free login). */
        long openedAt;
        /**
         * What a customer carried over from the older system still has to do before logging in:
         * "loginPwd" replace the password that system sent by SMS, "buyPwd" set a trade password,
         * "card" confirm the bank card by SMS; "" nothing.
         */
        String carryOver = "";
    }

    /** A printed SMS code. */
    static class Sms {
        String no;
        String code;
        long time;
    }

    static final long SMS_LIFE_MS = 10 * 60 * 1000L;

    final JsonObject data;
    final Random random = new Random();
    int seq = 1000;

    final Map<String, JsonObject> devices = new HashMap<String, JsonObject>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Account> tokens = new HashMap<String, Account>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();
    /** Verified identity and card by registerSignNo, until the account is opened with it. */
    final Map<String, JsonObject> signs = new HashMap<String, JsonObject>();

    State(String dataFile) throws Exception {
        Reader r = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        data = JsonParser.parseReader(r).getAsJsonObject();
        r.close();
    }

    synchronized int next() {
        return ++seq;
    }

    // ---- accounts, tokens, SMS ----

    Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobileNum.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    Account byIdCard(String idCard) {
        for (Account a : accounts.values()) {
            if (a.idCardNum.length() > 0 && a.idCardNum.equalsIgnoreCase(idCard)) {
                return a;
            }
        }
        return null;
    }

    Account newAccount(String mobile, String loginPwd) {
        Account a = new Account();
        a.id = String.format("%010d", next());
        a.mobileNum = mobile;
        a.loginPwd = loginPwd;
        a.inviteCodeOwn = Integer.toString(Integer.parseInt(a.id) * 7 + 100000, 36).toUpperCase();
        a.avatar = "avatars/" + a.id + "/head.png";
        a.registerDate = now();
        accounts.put(a.id, a);
        return a;
    }

    String issueToken(Account a) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(t, a);
        return t;
    }

    void dropTokens(Account a) {
        tokens.values().removeIf(x -> x == a);
    }

    /** Makes a new 6-digit code for the phone, prints it and returns its number. */
    Sms sendSms(String phone) {
        Sms s = new Sms();
        s.no = Integer.toString(next());
        s.code = String.format("%06d", random.nextInt(1000000));
        s.time = System.currentTimeMillis();
        sms.put(phone, s);
        System.out.println("SMS " + phone + " " + s.code);
        System.out.flush();
        return s;
    }

    /** True when code is the latest one printed for the phone and not older than ten minutes. */
    boolean checkSms(String phone, String code) {
        Sms s = sms.get(phone);
        return s != null && s.code.equals(code)
                && System.currentTimeMillis() - s.time < SMS_LIFE_MS;
    }

    // ---- data file ----

    JsonArray arr(String key) {
        JsonElement e = data.get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    JsonObject obj(String key) {
        JsonElement e = data.get(key);
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    /** A fund of the data file by fundId or fundCode. */
    JsonObject fund(String idOrCode) {
        for (JsonElement e : arr("funds")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("fundId").getAsString().equals(idOrCode) || f.get("fundCode").getAsString().equals(idOrCode)) {
                return f;
            }
        }
        return null;
    }

    JsonObject group(String code) {
        for (JsonElement e : arr("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("groupCode").getAsString().equals(code)) {
                return g;
            }
        }
        return null;
    }

    // ---- dates and series ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The last weekday up to today. */
    static Calendar lastWorkday() {
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return c;
    }

    /**
     * Expands a series of the data file, [[daysAgo, value], ...] anchors, into one point per
     * weekday up to the last workday, newest first: linear between anchors plus a small
     * day-to-day swing of the given size (a fraction of the value).
     */
    static List<Object[]> series(JsonArray anchors, double swing) {
        int n = anchors.size();
        int maxAgo = anchors.get(0).getAsJsonArray().get(0).getAsInt();
        List<Object[]> out = new ArrayList<Object[]>();
        Calendar c = lastWorkday();
        for (int ago = 0; ago <= maxAgo; ago++) {
            if (ago > 0) {
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            int dow = c.get(Calendar.DAY_OF_WEEK);
            if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY) {
                continue;
            }
            double v = anchors.get(n - 1).getAsJsonArray().get(1).getAsDouble();
            for (int i = 0; i + 1 < n; i++) {
                JsonArray a = anchors.get(i).getAsJsonArray();
                JsonArray b = anchors.get(i + 1).getAsJsonArray();
                int a0 = a.get(0).getAsInt();
                int b0 = b.get(0).getAsInt();
                if (ago <= a0 && ago >= b0) {
                    double t = a0 == b0 ? 0 : (double) (a0 - ago) / (a0 - b0);
                    v = a.get(1).getAsDouble() + t * (b.get(1).getAsDouble() - a.get(1).getAsDouble());
                    break;
                }
            }
            if (ago > 0) {
                v = v * (1 + swing * Math.sin(ago * 1.7) * Math.cos(ago * 0.31));
            }
            out.add(new Object[] {day(c), v});
        }
        return out;
    }

    /** First date ("yyyy-MM-dd") a span covers, counted back from the last workday; "" for all. */
    static String spanStart(String span) {
        Calendar c = lastWorkday();
        if (span.equals("week")) {
            c.add(Calendar.DAY_OF_MONTH, -7);
        } else if (span.equals("month")) {
            c.add(Calendar.MONTH, -1);
        } else if (span.equals("month3")) {
            c.add(Calendar.MONTH, -3);
        } else if (span.equals("month6")) {
            c.add(Calendar.MONTH, -6);
        } else if (span.equals("year")) {
            c.add(Calendar.YEAR, -1);
        } else if (span.equals("year2")) {
            c.add(Calendar.YEAR, -2);
        } else if (span.equals("year3")) {
            c.add(Calendar.YEAR, -3);
        } else if (span.equals("tyear")) {
            c.set(Calendar.MONTH, Calendar.JANUARY);
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            return "";
        }
        return day(c);
    }

    /** Points of a newest-first series on or after the span's start. */
    static List<Object[]> cut(List<Object[]> s, String span) {
        String start = spanStart(span);
        List<Object[]> out = new ArrayList<Object[]>();
        for (Object[] p : s) {
            if (((String) p[0]).compareTo(start) >= 0) {
                out.add(p);
            }
        }
        return out;
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }
}
