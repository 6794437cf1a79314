package com.brisato.qdao;

import android.content.Context;

import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.MD5Encoder;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/**
 * Test helper: a user with an opened account, logged in. {@link #open()} takes a fresh phone
 * through the stand-in's endpoints as the app's screens do (phone + printed SMS code + login
 * password, then ID card, name and bank card verified by a printed SMS code, then the trade
 * password, then login by phone), and stores the token and the base info into the app's
 * preferences under the keys LoginActivity uses after a successful login. Screens started after
 * it see a logged-in user. Passwords are kept plain, as the user types them. {@link #registered()}
 * stops before opening the account (idCard and name then hold what the user will type).
 */
public final class Session {

    private static final String API = "https://api.lender.example/apiv3/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared generator supplies the phones, ID cards, names and card numbers.
     */
    private static final Random RANDOM = new Random();

    public String phone;
    public String idCard;
    public String name;
    /**
     * Kept plain; the MD5 hash is taken only when a password is sent.
     */
    public String loginPassword = "abc123";
    public String tradePassword = "135790";
    /**
     * Set by relogin and passed as a query parameter on every authenticated call.
     */
    public String accessToken;
    /**
     * Sent as an integer when the card is bound.
     */
    public String bankId = "1";
    /** The bound card's number (set once the account is opened). */
    public String bankCardNum;

    private Session() {
    }

    /** "139" and 8 random digits: a phone nobody has registered yet in this run. */
    public static String freshPhone() {
        // nextInt gives 0 to 99999999, padded to eight digits: 42 gives "13900000042", so a phone
        // always has eleven digits.
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /**
     * Robolectric makes a new application and empty preferences for each test but keeps the static
     * fields of the app's classes: SharedPreferencesUitl's cached handles would still point at the
     * last test's files and CommonUtil's click guards at its clock. This clears them as a new
     * process would; {@link #open()} calls it, a test that starts logged out calls it first.
     */
    public static void freshProcess() throws Exception {
        // Every static field of type SharedPreferences is nulled, whatever its name.
        for (java.lang.reflect.Field f : SharedPreferencesUitl.class.getDeclaredFields()) {
            if (f.getType() == android.content.SharedPreferences.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // These fields must exist; otherwise getDeclaredField throws NoSuchFieldException and the
        // test fails in setup.
        for (String name : new String[] {"lastClickTime", "lastClickTime1", "lastClickTime2"}) {
            java.lang.reflect.Field f = CommonUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setLong(null, -1000L);
        }
    }

    /**
     * The SMS code the stand-in printed for the phone once it differs from before (null: the
     * first one). The stand-in may answer before its printed line has been read, so
     * StandIn.smsCode right after the answer can still give the previous code or none.
     */
    public static String smsCodeAfter(String phone, String before) throws Exception {
        // Ten seconds of wall time, polled every 20 ms; an AssertionError names the phone when the
        // time runs out.
        long end = System.currentTimeMillis() + 10000;
        String code = StandIn.smsCode(phone);
        while (code == null || code.equals(before)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no new SMS code for " + phone);
            }
            Thread.sleep(20);
            code = StandIn.smsCode(phone);
        }
        return code;
    }

    /**
     * The job and the risk test the deposit and buy buttons ask for, as CompleteInformationActivity
     * and RiskeValuationOldActivity send and record them.
     */
    public void completeProfile() throws Exception {
        call("PUT", "accounts/baseInfo?accessToken=" + accessToken, new JSONObject().put("job", "职员"), 200);
        SharedPreferencesUitl.saveStringData(RuntimeEnvironment.getApplication(), "job", "职员");
        // getString accepts riskLevel as either a JSON string or a number, and parseInt turns it
        // into the int that the preferences hold.
        JSONObject level = call("PUT", "accounts/riskLevel?accessToken=" + accessToken,
                new JSONObject().put("riskTest", "35"), 200);
        SharedPreferencesUitl.saveIntData(RuntimeEnvironment.getApplication(), "riskLevel",
                Integer.parseInt(level.getString("riskLevel")));
    }

    /** Registers, opens and logs in a new account, and stores the login into the preferences. */
    public static Session open() throws Exception {
        Session s = registered();
        s.openAccount();
        return s;
    }

    /**
     * A user who registered a phone with a login password (NewRegisterActivityOne/Two) and is
     * logged in, but has not opened the fund account yet: no ID card, bank card or trade password.
     */
    public static Session registered() throws Exception {
        StandIn.start();
        freshProcess();
        Session s = new Session();
        s.phone = freshPhone();
        // "11010119", nine random digits and "X" make eighteen characters.
        s.idCard = String.format("11010119%09d", RANDOM.nextInt(1000000000)) + "X";
        // Three characters, with the middle one picked from five.
        s.name = "张" + "伟明华丽强".charAt(RANDOM.nextInt(5)) + "试";
        // The first POST, with the phone only, asks for a code; its 201 answer carries the
        // smsCodeNo that the second POST returns.
        JSONObject sent = call("POST", "accounts/mobileNum", new JSONObject().put("mobileNum", s.phone), 201);
        // The second POST sends the code number, the printed code and the hashed password, which
        // registers the phone.
        call("POST", "accounts/mobileNum", new JSONObject().put("mobileNum", s.phone)
                .put("smsCodeNo", sent.getString("smsCodeNo")).put("smsCode", smsCodeAfter(s.phone, null))
                .put("loginPwd", MD5Encoder.encode(s.loginPassword)), 201);
        // relogin gets the token and stores the base info, so the user is logged in.
        s.relogin();
        return s;
    }

    /**
     * Opens the account as RegisterActivityOne and RegisterActivityTwoNew do: name, ID card and a
     * bank card with the phone as bank phone, verified by the printed code; then the trade
     * password. Logs in again and stores the new base info.
     */
    private void openAccount() throws Exception {
        // nextDouble times 1e12 stays below 1e12, so it pads to twelve digits, giving a
        // sixteen-digit number that starts with 6222.
        bankCardNum = String.format("6222%012d", (long) (RANDOM.nextDouble() * 1e12));
        JSONObject bind = new JSONObject().put("idCardNum", idCard).put("realName", name)
                .put("bankCardNum", bankCardNum).put("bankId", Integer.parseInt(bankId)).put("bankPhone", phone);
        // Registration already printed a code for this phone, so the old code is read first and
        // smsCodeAfter waits for a different one.
        String before = StandIn.smsCode(phone);
        // The first POST (201) returns the order numbers; the second sends the same fields plus
        // those numbers and the code, and it must answer 200.
        JSONObject code = call("POST", "accounts/smsCodes?accessToken=" + accessToken, bind, 201);
        bind.put("registerSmsCodeNo", code.getString("registerSmsCodeNo"))
                .put("registerOrderNo", code.getString("registerOrderNo"))
                .put("protocol_no", code.getString("protocol_no")).put("smsCode", smsCodeAfter(phone, before));
        call("POST", "accounts/smsCodes?accessToken=" + accessToken, bind, 200);
        call("PUT", "accounts/buyPasswords?accessToken=" + accessToken,
                new JSONObject().put("buyPwd", MD5Encoder.encode(tradePassword)), 200);
        // Logging in again makes the stored base info include the ID card, name and card that were
        // just bound.
        relogin();
    }

    /** Logs in by phone and stores token and base info as LoginActivity does. */
    private void relogin() throws Exception {
        accessToken = login().getString("accessToken");
        store(call("GET", "accounts/baseInfo?accessToken=" + accessToken, null, 200));
    }

    /** The last four digits of the bound card, as the screens show it ("尾号1234"). */
    public String cardTail() {
        // Needs openAccount to have set bankCardNum; "6222000000123456" gives "3456".
        return bankCardNum.substring(bankCardNum.length() - 4);
    }

    /** POST accounts/accessToken by phone and the current login password; the 201 answer. */
    public JSONObject login() throws Exception {
        return call("POST", "accounts/accessToken", new JSONObject().put("mobileNum", phone)
                .put("loginPwd", MD5Encoder.encode(loginPassword)).put("clientType", 3), 201);
    }

    /** What LoginActivity saves after the 201 of accounts/accessToken and the base info read. */
    private void store(JSONObject b) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The token goes to the config store and everything else to the data store. getString
        // throws if a key is absent, so the base info must carry every listed key.
        SharedPreferencesUitl.saveConfigData(c, "accessToken", accessToken);
        SharedPreferencesUitl.saveStringData(c, "mobilephonenum", phone);
        for (String key : new String[] {"nickName", "email", "city", "province", "idCardNum", "mobileNum",
                "realName", "bankCardNum", "bankId", "avatar", "address", "job", "age", "inviteCodeOwn",
                "publicYesterday", "currentYesterday", "groupYesterday"}) {
            SharedPreferencesUitl.saveStringData(c, key, b.getString(key));
        }
        SharedPreferencesUitl.saveIntData(c, "riskLevel", b.getInt("riskLevel"));
        SharedPreferencesUitl.saveBooleanData(c, "isInvestor", b.getBoolean("isInvestor"));
        SharedPreferencesUitl.saveBooleanData(c, "isProfessional", b.getBoolean("isProfessional"));
        // Index 0 sums assets, 1 sums total income and 2 sums yesterday's income over the three
        // kinds.
        double[] sums = new double[3];
        String[] parts = {"Asset", "IncomeAll", "IncomeYesterday"};
        for (String kind : new String[] {"public", "current", "group"}) {
            for (int i = 0; i < parts.length; i++) {
                double v = b.getDouble(kind + parts[i]);
                sums[i] += v;
                // Each kind and part gives a key such as "publicAsset": a formatted string under
                // "publicAssetAmout" and the raw float under "publicAsset".
                SharedPreferencesUitl.saveStringData(c, kind + parts[i] + "Amout", CommonUtil.getAmout(v));
                SharedPreferencesUitl.saveFloatData(c, kind + parts[i], (float) v);
            }
        }
        // For example, publicAsset 100, currentAsset 50 and groupAsset 0 give asset =
        // getAmout(150).
        SharedPreferencesUitl.saveStringData(c, "asset", CommonUtil.getAmout(sums[0]));
        SharedPreferencesUitl.saveStringData(c, "income", CommonUtil.getAmout(sums[1]));
        SharedPreferencesUitl.saveStringData(c, "yesterday", CommonUtil.getAmout(sums[2]));
    }

    /** One synchronous request to the stand-in; fails unless the answer has the expected status. */
    static JSONObject call(String method, String path, JSONObject body, int expect) throws Exception {
        Request.Builder req = new Request.Builder().url(API + path);
        // Without a body the builder's default method, GET, is used; every call here without a
        // body is a GET.
        if (body != null) {
            req.method(method, RequestBody.create(JSON, body.toString()));
        }
        // Synchronous, with a new client for each call; the whole body is read before the status
        // is checked, so a failure message can include it.
        Response res = new OkHttpClient().newCall(req.build()).execute();
        String text = res.body().string();
        if (res.code() != expect) {
            throw new AssertionError(method + " " + path + ": " + res.code() + " " + text);
        }
        // An empty body becomes an empty object, so callers always get a JSONObject.
        return new JSONObject(text.length() == 0 ? "{}" : text);
    }
}
