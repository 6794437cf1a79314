// Stand-in for the app's backend (https://api.*.example/apiv3/...), which can't be had here:
// part of the small HTTPS server in stubs/server that answers the app's requests from its own state.
package qdaostub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Account endpoints of the stand-in: registration by phone and SMS code, opening the account
 * with ID card and bank card, login by phone or ID card, base info read and update, login and
 * trade passwords, phone change, bank cards, avatar, invitations, coupons, peas, the risk
 * questionnaire and feedback. Everything is kept on {@link State.Account}.
 */
class Accounts {

    static Res handle(State st, Req r) {
        if (r.seg(1).equals("avatars")) {
            return avatarFile(st, r);
        }
        String what = r.seg(2);
        if (what.length() == 0 && r.is("POST")) {
            return open(st, r);
        }
        if (what.equals("mobileNum")) {
            return r.token().length() > 0 ? changePhone(st, r) : registerPhone(st, r);
        }
        if (what.equals("accessToken") && r.is("POST")) {
            // The screens a 202 login opens send the card along; a login does not.
            return r.json().has("bankCardNum") ? carryOver(st, r) : login(st, r);
        }
        if (what.equals("loginPasswords")) {
            return loginPasswords(st, r);
        }
        if (what.equals("smsCode") && r.is("POST")) {
            return checkCode(st, r);
        }
        State.Account a = st.byToken(r.token());
        if (a == null) {
            return Res.noLogin();
        }
        if (what.equals("baseInfo")) {
            return r.is("GET") ? Res.ok(baseInfo(st, a, r.token())) : updateBaseInfo(st, a, r);
        }
        if (what.equals("buyPasswords") && r.is("PUT")) {
            return buyPassword(a, r);
        }
        if (what.equals("smsCodes") && r.is("POST")) {
            return cardCode(st, a, r);
        }
        if (what.equals("bankCards")) {
            if (r.is("GET")) {
                return Res.ok(cards(st, a));
            }
            if (r.is("POST")) {
                return cardCode(st, a, r);
            }
            if (r.is("DELETE")) {
                return dropCard(a, r.seg(3));
            }
        }
        if (what.equals("avatars") && r.is("PUT")) {
            return uploadAvatar(a, r);
        }
        if (what.equals("inviteCodeParent") && r.is("PUT")) {
            return inviteParent(st, a, r);
        }
        if (what.equals("invites") && r.is("GET")) {
            return invites(st, a, r);
        }
        if (what.equals("coupons") && r.is("GET")) {
            return coupons(a, r);
        }
        if (what.equals("qiandou") && r.is("GET")) {
            return peas(a, r);
        }
        if (what.equals("riskLevel") && r.is("PUT")) {
            return risk(a, r);
        }
        if (what.equals("feedbacks") && r.is("POST")) {
            return feedback(a, r);
        }
        if (what.equals("updateProtocol") && r.is("POST")) {
            return updateProtocol(a, r);
        }
        return null;
    }

    // ---- register, open, login ----

    /**
     * accounts/mobileNum without token. {mobileNum}: prints a code, 201 {mobileNum, repeatSec,
     * smsCodeNo}. {mobileNum, smsCodeNo, smsCode, loginPwd}: checks the code and registers the
     * phone with that password (201).
     */
    static Res registerPhone(State st, Req r) {
        String mobile = r.s("mobileNum");
        if (!mobile.matches("1\\d{10}")) {
            return Res.bad("请输入正确的手机号");
        }
        if (st.byMobile(mobile) != null) {
            return Res.bad("该手机号已注册");
        }
        if (r.s("smsCode").length() == 0) {
            return smsSent(st, mobile);
        }
        if (!st.checkSms(mobile, r.s("smsCode"))) {
            return Res.bad("验证码错误");
        }
        if (r.s("loginPwd").length() == 0) {
            return Res.bad("请设置登录密码");
        }
        State.Account a = st.newAccount(mobile, r.s("loginPwd"));
        giveWelcomeGifts(st, a);
        JsonObject o = new JsonObject();
        o.addProperty("mobileNum", a.mobileNum);
        return Res.created(o);
    }

    static Res smsSent(State st, String mobile) {
        State.Sms s = st.sendSms(mobile);
        JsonObject o = new JsonObject();
        o.addProperty("mobileNum", mobile);
        o.addProperty("repeatSec", "60");
        o.addProperty("smsCodeNo", s.no);
        return Res.created(o);
    }

    /** A code sent to the card's phone, as the card screens read it: its number, the order's and the wait. */
    static JsonObject cardSms(State st, String phone, String order) {
        State.Sms s = st.sendSms(phone);
        JsonObject o = new JsonObject();
        o.addProperty("registerSmsCodeNo", s.no);
        o.addProperty("registerOrderNo", order + s.no);
        o.addProperty("repeatSec", "60");
        return o;
    }

    /** Coupons and peas of the data file's "welcome" block, given to every new account. */
    static void giveWelcomeGifts(State st, State.Account a) {
        JsonObject w = st.obj("welcome");
        if (w.has("coupons")) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            String begin = State.day(c);
            for (JsonElement e : w.getAsJsonArray("coupons")) {
                JsonObject t = e.getAsJsonObject();
                java.util.Calendar end = java.util.Calendar.getInstance();
                end.add(java.util.Calendar.DAY_OF_MONTH, t.get("days").getAsInt());
                JsonObject cp = new JsonObject();
                cp.addProperty("couponId", Integer.toString(st.next()));
                cp.addProperty("name", t.get("name").getAsString());
                cp.addProperty("memo", t.get("memo").getAsString());
                cp.addProperty("rewardValue", t.get("rewardValue").getAsString());
                cp.addProperty("minValue", t.get("minValue").getAsString());
                cp.addProperty("validityBeginDate", begin);
                cp.addProperty("validityEndDate", State.day(end));
                cp.addProperty("used", false);
                a.coupons.add(cp);
            }
        }
        if (w.has("qiandou")) {
            addPeas(st, a, w.get("qiandou").getAsInt(), "注册奖励");
        }
    }

    static void addPeas(State st, State.Account a, int value, String memo) {
        a.qiandou += value;
        JsonObject p = new JsonObject();
        p.addProperty("qiandouBalanceId", st.next());
        p.addProperty("balanceTime", State.now());
        p.addProperty("memo", memo);
        p.addProperty("balanceValue", value);
        a.qiandouLog.add(0, p);
    }

    /**
     * POST accounts (RegisterPwdBean): opens the fund account with the verified card
     * (registerSignNo from accounts/smsCodes) and the trade password. The account of the bank
     * phone gets ID card, name and card; without one a new account is made. 201.
     */
    static Res open(State st, Req r) {
        String sign = r.s("registerSignNo");
        JsonObject verified = st.signs.get(sign);
        if (verified == null) {
            return Res.bad("银行卡未验证，请重新验证");
        }
        String idCard = r.s("idCardNum");
        State.Account other = st.byIdCard(idCard);
        State.Account a = st.byMobile(r.s("bankPhone"));
        if (other != null && other != a) {
            return Res.bad("该身份证已开户");
        }
        if (a == null) {
            a = st.newAccount(r.s("bankPhone"), r.s("loginPwd"));
            giveWelcomeGifts(st, a);
        } else if (r.s("loginPwd").length() > 0) {
            a.loginPwd = r.s("loginPwd");
        }
        if (!verified.get("idCardNum").getAsString().equalsIgnoreCase(a.idCardNum)) {
            openWith(st, a, verified);
        }
        a.buyPwd = r.s("buyPwd");
        a.openedAt = System.currentTimeMillis();
        st.signs.remove(sign);
        JsonObject o = new JsonObject();
        o.addProperty("idCardNum", a.idCardNum);
        o.addProperty("mobileNum", a.mobileNum);
        return Res.created(o);
    }

    static void openWith(State st, State.Account a, JsonObject v) {
        a.idCardNum = v.get("idCardNum").getAsString();
        a.realName = v.get("realName").getAsString();
        addCard(st, a, v);
    }

    /**
     * POST accounts/accessToken by {mobileNum|idCardNum, loginPwd}: 201 {accessToken,
     * idCardNum, mobileNum}; a wrong pair is refused with 400; a customer carried over from the
     * older system who has a step left gets 202 instead ({@link #carriedOver}). Right after
     * opening an account its ID card logs in once without password, as the opening screens do.
     */
    static Res login(State st, Req r) {
        String mobile = r.s("mobileNum");
        String idCard = r.s("idCardNum");
        State.Account a = mobile.length() > 0 ? st.byMobile(mobile) : st.byIdCard(idCard);
        if (a == null) {
            return Res.bad(mobile.length() > 0 ? "该手机号未注册" : "该身份证未开户");
        }
        String pwd = r.s("loginPwd");
        boolean justOpened = pwd.length() == 0 && a.openedAt > 0
                && System.currentTimeMillis() - a.openedAt < State.SMS_LIFE_MS;
        if (!justOpened && !pwd.equalsIgnoreCase(a.loginPwd)) {
            return Res.bad("用户名或密码错误");
        }
        a.openedAt = 0;
        if (a.carryOver.length() > 0) {
            return carriedOver(st, a);
        }
        return loggedIn(st, a);
    }

    static Res loggedIn(State st, State.Account a) {
        String token = st.issueToken(a);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token);
        o.addProperty("idCardNum", a.idCardNum);
        o.addProperty("mobileNum", a.mobileNum);
        return Res.created(o);
    }

    // ---- customers carried over from the older system ----

    /**
     * 202 {idCardNum, mobileNum, realName, bankCardNum, bankId} and what the step left needs:
     * "smsCode" for a login password that the older system sent by SMS (ModifyPasswordActivity),
     * "registerSignNo" for setting the trade password (ModifyTradPasswordActivity), neither for
     * confirming the card (CheckInfoActivity).
     */
    static Res carriedOver(State st, State.Account a) {
        JsonObject card = a.bankCards.get(0);
        JsonObject o = new JsonObject();
        o.addProperty("idCardNum", a.idCardNum);
        o.addProperty("mobileNum", a.mobileNum);
        o.addProperty("realName", a.realName);
        o.addProperty("bankCardNum", card.get("bankCardNum").getAsString());
        o.addProperty("bankId", card.get("bankId").getAsString());
        if (a.carryOver.equals("loginPwd")) {
            o.addProperty("smsCode", "1");
        } else if (a.carryOver.equals("buyPwd")) {
            // The identity and card on record, as a verified card is kept until its sign is used.
            JsonObject v = card.deepCopy();
            v.addProperty("idCardNum", a.idCardNum);
            v.addProperty("realName", a.realName);
            String sign = "RS" + st.next();
            st.signs.put(sign, v);
            o.addProperty("registerSignNo", sign);
        }
        return Res.json(202, o);
    }

    /**
     * POST accounts/accessToken from the screens a 202 login opens, which send the card too.
     * {registerSignNo, buyPwd} (ModifyTradPasswordActivity): sets the trade password; 201, after
     * which the customer logs in. {loginPwd, loginPwdNew} (ModifyPasswordActivity): replaces the
     * login password, then the trade password is due (202 with registerSignNo). {loginPwd}
     * (CheckInfoActivity): prints a code to the card's phone, 202 {registerSmsCodeNo,
     * registerOrderNo, repeatSec}; with that smsCode the card is confirmed and the customer
     * logged in (201 as a login).
     */
    static Res carryOver(State st, Req r) {
        String sign = r.s("registerSignNo");
        if (sign.length() > 0) {
            JsonObject v = st.signs.get(sign);
            State.Account a = v == null ? null : st.byIdCard(v.get("idCardNum").getAsString());
            if (a == null || !a.carryOver.equals("buyPwd")) {
                return Res.bad("操作已失效，请重新登录");
            }
            if (r.s("buyPwd").length() == 0) {
                return Res.bad("请输入交易密码");
            }
            a.buyPwd = r.s("buyPwd");
            a.carryOver = "";
            st.signs.remove(sign);
            JsonObject o = new JsonObject();
            o.addProperty("idCardNum", a.idCardNum);
            o.addProperty("mobileNum", a.mobileNum);
            return Res.created(o);
        }
        State.Account a = st.byIdCard(r.s("idCardNum"));
        if (a == null || a.carryOver.length() == 0 || !r.s("loginPwd").equalsIgnoreCase(a.loginPwd)) {
            return Res.bad("用户名或密码错误");
        }
        if (a.carryOver.equals("loginPwd")) {
            if (r.s("loginPwdNew").length() == 0) {
                return Res.bad("请设置登录密码");
            }
            a.loginPwd = r.s("loginPwdNew");
            a.carryOver = "buyPwd";
            return carriedOver(st, a);
        }
        if (!a.carryOver.equals("card")) {
            return Res.bad("请先完成上一步");
        }
        String phone = a.bankCards.get(0).get("bankPhone").getAsString();
        if (r.s("smsCode").length() == 0) {
            return Res.json(202, cardSms(st, phone, "RO"));
        }
        if (!st.checkSms(phone, r.s("smsCode"))) {
            return Res.error(400, "403014", "验证码错误");
        }
        st.sms.remove(phone);
        a.carryOver = "";
        return loggedIn(st, a);
    }

    /**
     * Makes the data file's "customers", who were there before the run, as registering and
     * opening make an account (phone and login password, welcome gifts, ID card, name and card,
     * trade password), with the job and risk level they had given and the purchases (of funds and
     * groups) they placed days before today. A carried-over customer keeps the step left to do
     * ("carryOver").
     */
    static void loadCustomers(State st) {
        for (JsonElement e : st.arr("customers")) {
            JsonObject c = e.getAsJsonObject();
            State.Account a = st.newAccount(c.get("mobileNum").getAsString(), c.get("loginPwd").getAsString());
            giveWelcomeGifts(st, a);
            JsonObject v = new JsonObject();
            for (String k : new String[] {"idCardNum", "realName", "bankCardNum", "bankId"}) {
                v.add(k, c.get(k));
            }
            v.addProperty("bankPhone", a.mobileNum);
            openWith(st, a, v);
            a.buyPwd = c.has("buyPwd") ? c.get("buyPwd").getAsString() : "";
            a.job = c.has("job") ? c.get("job").getAsString() : "";
            a.riskLevel = c.has("riskLevel") ? c.get("riskLevel").getAsInt() : 0;
            a.carryOver = c.has("carryOver") ? c.get("carryOver").getAsString() : "";
            if (c.has("purchases")) {
                for (JsonElement p : c.getAsJsonArray("purchases")) {
                    JsonObject x = p.getAsJsonObject();
                    Trades.pastPurchase(st, a, st.fund(x.get("fundCode").getAsString()), a.bankCards.get(0),
                            x.get("balance").getAsDouble(), x.get("daysAgo").getAsInt());
                }
            }
            if (c.has("groupPurchases")) {
                for (JsonElement p : c.getAsJsonArray("groupPurchases")) {
                    JsonObject x = p.getAsJsonObject();
                    Trades.pastGroupPurchase(st, a, st.group(x.get("groupCode").getAsString()), a.bankCards.get(0),
                            x.get("balance").getAsDouble(), x.get("daysAgo").getAsInt());
                }
            }
        }
    }

    // ---- base info ----

    static JsonObject baseInfo(State st, State.Account a, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", token);
        o.addProperty("nickName", a.nickName);
        // Fields never set are null: the screens test the text "null" that getString makes of it
        // (an account not opened yet, no job, no address, no email).
        o.addProperty("email", orNull(a.email));
        o.addProperty("province", orNull(a.province));
        o.addProperty("city", orNull(a.city));
        o.addProperty("address", orNull(a.address));
        o.addProperty("job", orNull(a.job));
        o.addProperty("age", orNull(a.age));
        o.addProperty("isProfessional", a.isProfessional);
        o.addProperty("idCardNum", orNull(a.idCardNum));
        o.addProperty("mobileNum", a.mobileNum);
        o.addProperty("realName", orNull(a.realName));
        JsonObject card = a.bankCards.isEmpty() ? null : a.bankCards.get(0);
        o.addProperty("bankCardNum", card == null ? null : card.get("bankCardNum").getAsString());
        o.addProperty("bankId", card == null ? null : card.get("bankId").getAsString());
        o.addProperty("bankName", card == null ? null : card.get("bankName").getAsString());
        o.addProperty("riskLevel", a.riskLevel);
        o.addProperty("testType", a.testType);
        o.addProperty("isInvestor", a.isInvestor);
        o.addProperty("avatar", a.avatar);
        o.addProperty("inviteCodeOwn", a.inviteCodeOwn);
        o.addProperty("inviteCodeParent", a.inviteCodeParent);
        // The inviter as PersonalDataActivity and SettingActivity show it; null until a code is entered.
        State.Account parent = null;
        for (State.Account x : st.accounts.values()) {
            if (a.inviteCodeParent.length() > 0 && x.inviteCodeOwn.equals(a.inviteCodeParent)) {
                parent = x;
            }
        }
        o.addProperty("inviteParent", parent == null ? null
                : parent.mobileNum.substring(0, 3) + "****" + parent.mobileNum.substring(7));
        o.addProperty("qiandou", a.qiandou);
        o.addProperty("bankCardCount", a.bankCards.size());
        String[] kinds = {"public", "current", "group"};
        double[][] sums = Trades.assetSums(st, a);
        for (int i = 0; i < kinds.length; i++) {
            o.addProperty(kinds[i] + "Asset", State.round(sums[i][0], 2));
            o.addProperty(kinds[i] + "IncomeAll", State.round(sums[i][1], 2));
            o.addProperty(kinds[i] + "IncomeYesterday", State.round(sums[i][2], 2));
            o.addProperty(kinds[i] + "Yesterday", State.day(State.lastWorkday()));
        }
        String latestCoupon = "";
        for (JsonObject c : a.coupons) {
            String d = c.get("validityBeginDate").getAsString();
            latestCoupon = d.compareTo(latestCoupon) > 0 ? d : latestCoupon;
        }
        o.addProperty("couponDatetime", latestCoupon);
        o.addProperty("groupConvertDatetime", "");
        String latestInvite = "";
        for (State.Account x : st.accounts.values()) {
            if (x.inviteCodeParent.equals(a.inviteCodeOwn) && x.registerDate.compareTo(latestInvite) > 0) {
                latestInvite = x.registerDate;
            }
        }
        o.addProperty("inviteDatetime", latestInvite);
        // How many funds (the wallet left out) and groups are held, as the my-qd tab lists them.
        java.util.Set<String> funds = new java.util.HashSet<String>();
        for (JsonObject h : a.shares.values()) {
            if (!Trades.str(h, "fundId").equals(Trades.WALLET) && Trades.num(h, "shares") > 0.004) {
                funds.add(Trades.str(h, "fundId"));
            }
        }
        java.util.Set<String> groups = new java.util.HashSet<String>();
        for (JsonObject h : a.groupShares.values()) {
            if (Trades.num(h, "asset") > 0.004) {
                groups.add(Trades.str(h, "groupCode"));
            }
        }
        o.addProperty("publicCount", String.valueOf(funds.size()));
        o.addProperty("groupCount", String.valueOf(groups.size()));
        return o;
    }

    static String orNull(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    /**
     * PUT or POST accounts/baseInfo: stores the fields sent (nickName, email, province, city,
     * address, job, age, isProfessional) and bankId to make that card the default. 200 for PUT,
     * 201 for POST, with the new base info.
     */
    static Res updateBaseInfo(State st, State.Account a, Req r) {
        JsonObject j = r.json();
        if (j.has("nickName")) {
            String n = r.s("nickName").trim();
            if (n.length() == 0 || n.length() > 16) {
                return Res.error(403, "403010", "昵称长度应为1-16个字符");
            }
            a.nickName = n;
        }
        if (j.has("email")) {
            // null (the field left empty) clears it
            if (r.s("email").length() > 0 && !r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Res.error(403, "403010", "邮箱格式不正确");
            }
            a.email = r.s("email");
        }
        if (j.has("province")) {
            a.province = r.s("province");
        }
        if (j.has("city")) {
            a.city = r.s("city");
        }
        if (j.has("address")) {
            a.address = r.s("address");
        }
        if (j.has("job")) {
            a.job = r.s("job");
        }
        if (j.has("age")) {
            a.age = r.s("age");
        }
        if (j.has("isProfessional")) {
            a.isProfessional = r.s("isProfessional").equals("true");
            a.isInvestor = true;
        }
        if (j.has("bankId")) {
            JsonObject card = findCard(a, r.s("bankId"));
            if (card == null) {
                return Res.error(403, "403010", "该银行卡未绑定");
            }
            a.bankCards.remove(card);
            a.bankCards.add(0, card);
            for (JsonObject c : a.bankCards) {
                c.addProperty("isDefault", c == card);
            }
        }
        return Res.json(r.is("POST") ? 201 : 200, baseInfo(st, a, r.token()));
    }

    // ---- passwords and phone ----

    /**
     * accounts/loginPasswords. POST {mobileNum[, idCardNum]}: prints a reset code, 201.
     * PUT without token {mobileNum, smsCodeNo, smsCode, loginPwd}: resets. PUT with token
     * {loginPwdOld, loginPwd}: changes. Both 200.
     */
    static Res loginPasswords(State st, Req r) {
        if (r.is("POST")) {
            State.Account a = st.byMobile(r.s("mobileNum"));
            if (a == null) {
                return Res.bad("该手机号未注册");
            }
            if (r.s("idCardNum").length() > 0 && !r.s("idCardNum").equalsIgnoreCase(a.idCardNum)) {
                return Res.bad("身份证号与手机号不匹配");
            }
            return smsSent(st, a.mobileNum);
        }
        if (!r.is("PUT")) {
            return null;
        }
        if (r.token().length() > 0) {
            State.Account a = st.byToken(r.token());
            if (a == null) {
                return Res.noLogin();
            }
            if (!r.s("loginPwdOld").equalsIgnoreCase(a.loginPwd)) {
                return Res.error(403, "403001", "原登录密码错误");
            }
            a.loginPwd = r.s("loginPwd");
            return Res.ok(new JsonObject());
        }
        State.Account a = st.byMobile(r.s("mobileNum"));
        if (a == null) {
            return Res.bad("该手机号未注册");
        }
        if (!st.checkSms(a.mobileNum, r.s("smsCode"))) {
            return Res.error(403, "403002", "验证码错误");
        }
        a.loginPwd = r.s("loginPwd");
        st.sms.remove(a.mobileNum);
        st.dropTokens(a);
        return Res.ok(new JsonObject());
    }

    /** POST accounts/smsCode {mobileNum, smsCodeNo, smsCode}: 200 when the code is right. */
    static Res checkCode(State st, Req r) {
        if (!st.checkSms(r.s("mobileNum"), r.s("smsCode"))) {
            return Res.bad("验证码错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("mobileNum", r.s("mobileNum"));
        return Res.ok(o);
    }

    /** PUT accounts/buyPasswords {buyPwd[, buyPwdOld]}: the old one must match once one is set. */
    static Res buyPassword(State.Account a, Req r) {
        if (a.buyPwd.length() > 0 && r.json().has("buyPwdOld") && !r.s("buyPwdOld").equalsIgnoreCase(a.buyPwd)) {
            return Res.bad("原交易密码错误");
        }
        if (r.s("buyPwd").length() == 0) {
            return Res.bad("请输入交易密码");
        }
        a.buyPwd = r.s("buyPwd");
        return Res.ok(new JsonObject());
    }

    /**
     * accounts/mobileNum with token. POST {idCardNum, loginPwd, mobileNum}: checks the account,
     * prints a code to the new phone, 201 {smsCodeNo, repeatSec}. PUT with smsCode: moves the
     * account to the new phone, 200.
     */
    static Res changePhone(State st, Req r) {
        State.Account a = st.byToken(r.token());
        if (a == null) {
            return Res.noLogin();
        }
        if (!r.s("loginPwd").equalsIgnoreCase(a.loginPwd)
                || (a.idCardNum.length() > 0 && !r.s("idCardNum").equalsIgnoreCase(a.idCardNum))) {
            return Res.error(403, "403003", "身份信息或登录密码错误");
        }
        String mobile = r.s("mobileNum");
        if (!mobile.matches("1\\d{10}")) {
            return Res.error(403, "403004", "请输入正确的手机号");
        }
        State.Account other = st.byMobile(mobile);
        if (other != null) {
            return Res.error(403, "403005", "该手机号已注册");
        }
        if (r.is("POST")) {
            return smsSent(st, mobile);
        }
        if (!st.checkSms(mobile, r.s("smsCode"))) {
            return Res.error(403, "403002", "验证码错误");
        }
        a.mobileNum = mobile;
        st.sms.remove(mobile);
        JsonObject o = new JsonObject();
        o.addProperty("mobileNum", mobile);
        return Res.ok(o);
    }

    // ---- bank cards ----

    /**
     * accounts/smsCodes and POST accounts/bankCards: without smsCode prints a code to the bank
     * phone and answers 201 {registerSmsCodeNo, registerOrderNo, repeatSec, protocol_no}; with
     * the right code, an account without ID card is opened with the identity and card (200
     * {registerSignNo} on accounts/smsCodes, 201 with the cards on bankCards), else the card is
     * bound (201, AddBindbank).
     */
    static Res cardCode(State st, State.Account a, Req r) {
        String cardNum = r.s("bankCardNum").replace(" ", "");
        String bankId = r.s("bankId");
        String phone = r.s("bankPhone");
        JsonObject bank = bank(st, bankId);
        if (bank == null) {
            return Res.bad("请选择银行");
        }
        if (!cardNum.matches("\\d{12,19}")) {
            return Res.bad("请输入正确的银行卡号");
        }
        if (!phone.matches("1\\d{10}")) {
            return Res.bad("请输入正确的银行预留手机号");
        }
        String idCard = r.s("idCardNum").length() > 0 ? r.s("idCardNum") : a.idCardNum;
        String name = r.s("realName").length() > 0 ? r.s("realName") : a.realName;
        boolean opening = a.idCardNum.length() == 0;
        if (opening) {
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                return Res.bad("请输入正确的身份证号");
            }
            if (name.trim().length() < 2) {
                return Res.bad("请输入真实姓名");
            }
            State.Account other = st.byIdCard(idCard);
            if (other != null && other != a) {
                return Res.bad("该身份证已开户");
            }
        }
        JsonObject card = findCard(a, bankId);
        if (card != null && !opening && card.get("bankCardNum").getAsString().equals(cardNum)) {
            return Res.error(403, "403007", "该银行卡已绑定");
        }
        if (r.s("smsCode").length() == 0) {
            JsonObject o = cardSms(st, phone, "RO");
            o.addProperty("protocol_no", "P" + bankId + cardNum.substring(cardNum.length() - 4));
            return Res.created(o);
        }
        if (!st.checkSms(phone, r.s("smsCode"))) {
            return Res.error(403, "403014", "验证码错误");
        }
        st.sms.remove(phone);
        JsonObject v = new JsonObject();
        v.addProperty("idCardNum", idCard);
        v.addProperty("realName", name);
        v.addProperty("bankCardNum", cardNum);
        v.addProperty("bankId", bankId);
        v.addProperty("bankPhone", phone);
        v.addProperty("bankBranchId", r.s("bankBranchId"));
        if (opening) {
            // The verified identity and card open the account at once: RegisterActivityOne's
            // path goes on to RegisterActivityTwoNew, which only sets the trade password.
            openWith(st, a, v);
            if (r.seg(2).equals("bankCards")) {
                return Res.created(cards(st, a));
            }
            String sign = "RS" + st.next();
            st.signs.put(sign, v);
            JsonObject o = new JsonObject();
            o.addProperty("registerSignNo", sign);
            o.addProperty("registerSmsCodeNo", r.s("registerSmsCodeNo"));
            o.addProperty("protocol_no", r.s("protocol_no"));
            return Res.ok(o);
        }
        if (card != null) {
            a.bankCards.remove(card);
        }
        addCard(st, a, v);
        JsonObject o = cards(st, a);
        o.addProperty("registerSignNo", "RS" + st.next());
        return Res.created(o);
    }

    static JsonObject bank(State st, String bankId) {
        for (JsonElement e : st.arr("banks")) {
            if (e.getAsJsonObject().get("bankId").getAsString().equals(bankId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findCard(State.Account a, String bankId) {
        for (JsonObject c : a.bankCards) {
            if (c.get("bankId").getAsString().equals(bankId)) {
                return c;
            }
        }
        return null;
    }

    static void addCard(State st, State.Account a, JsonObject v) {
        JsonObject bank = bank(st, v.get("bankId").getAsString());
        JsonObject c = new JsonObject();
        c.addProperty("bankCardId", Integer.toString(st.next()));
        c.addProperty("bankId", v.get("bankId").getAsString());
        c.addProperty("bankName", bank == null ? "" : bank.get("bankName").getAsString());
        c.addProperty("iconUrl", bank == null ? "" : bank.get("iconUrl").getAsString());
        c.addProperty("bankMemo", bank == null ? "" : bank.get("bankMemo").getAsString());
        c.addProperty("bankMaxValue", bank == null ? "50000" : bank.get("maxValue").getAsString());
        c.addProperty("bankCardNum", v.get("bankCardNum").getAsString());
        c.addProperty("bankPhone", v.get("bankPhone").getAsString());
        c.addProperty("bankBranchId", v.has("bankBranchId") ? v.get("bankBranchId").getAsString() : "");
        c.addProperty("isDefault", a.bankCards.isEmpty());
        a.bankCards.add(c);
    }

    /** {"totalCount", "data":[card + holdingAmount + maxValue]}: the account's cards, default first. */
    static JsonObject cards(State st, State.Account a) {
        JsonArray data = new JsonArray();
        for (JsonObject c : a.bankCards) {
            JsonObject o = c.deepCopy();
            // Masked to 19: the card list screens take the last four at 15..19.
            o.addProperty("bankCardNum", Trades.masked(c, 19));
            o.addProperty("holdingAmount", Double.toString(State.round(Trades.cardHolding(st, a, c.get("bankId").getAsString()), 2)));
            o.addProperty("maxValue", c.get("bankMaxValue").getAsString());
            o.add("bank", new JsonArray());
            data.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", data.size());
        res.add("data", data);
        return res;
    }

    /**
     * POST accounts/updateProtocol (UpdateProtocolReq {bankId, bankName}): the bound card's data
     * the app re-signs its payment protocol with; 201 (UpdateProtocolResp).
     */
    static Res updateProtocol(State.Account a, Req r) {
        JsonObject c = findCard(a, r.s("bankId"));
        if (c == null) {
            return Res.error(404, "404001", "该银行卡未绑定");
        }
        JsonObject o = new JsonObject();
        o.addProperty("bankName", c.get("bankName").getAsString());
        o.addProperty("bankCardNum", c.get("bankCardNum").getAsString());
        o.addProperty("bankPhone", c.get("bankPhone").getAsString());
        o.addProperty("bankId", Integer.parseInt(c.get("bankId").getAsString()));
        o.addProperty("idCardNum", a.idCardNum);
        o.addProperty("realName", a.realName);
        return Res.created(o);
    }

    /** DELETE accounts/bankCards/{bankId}: refused for the default card or one with holdings. */
    static Res dropCard(State.Account a, String bankId) {
        JsonObject c = findCard(a, bankId);
        if (c == null) {
            return Res.error(404, "404001", "该银行卡未绑定");
        }
        if (a.bankCards.indexOf(c) == 0) {
            return Res.bad("默认银行卡不能解绑");
        }
        if (Trades.cardHolding(null, a, bankId) > 0) {
            return Res.bad("该卡有在途交易或份额，不能解绑");
        }
        a.bankCards.remove(c);
        return Res.noContent();
    }

    // ---- avatar ----

    /** PUT accounts/avatars (multipart, part "upload"): stores the image, 200 {avatar}. */
    static Res uploadAvatar(State.Account a, Req r) {
        byte[] img = multipartPart(r);
        if (img == null || img.length == 0) {
            return Res.bad("请选择图片");
        }
        a.avatarBytes = img;
        a.avatar = "avatars/" + a.id + "/" + System.currentTimeMillis() + ".jpg";
        JsonObject o = new JsonObject();
        o.addProperty("avatar", a.avatar);
        return Res.ok(o);
    }

    /** The body of the first part of a multipart request. */
    static byte[] multipartPart(Req r) {
        String ct = r.contentType == null ? "" : r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return r.raw;
        }
        byte[] boundary = ("--" + ct.substring(b + 9).replace("\"", "")).getBytes();
        byte[] raw = r.raw;
        int start = indexOf(raw, boundary, 0);
        if (start < 0) {
            return null;
        }
        int head = indexOf(raw, "\r\n\r\n".getBytes(), start);
        int end = indexOf(raw, boundary, head);
        if (head < 0 || end < 0) {
            return null;
        }
        return java.util.Arrays.copyOfRange(raw, head + 4, end - 2);
    }

    static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** GET /apiv3/avatars/{accountId}/{name}: the uploaded image, or a plain head in a colour of the account. */
    static Res avatarFile(State st, Req r) {
        State.Account a = st.accounts.get(r.seg(2));
        if (a == null) {
            return null;
        }
        String path = "avatars/" + r.seg(2) + "/" + r.seg(3);
        if (a.avatarBytes != null && path.equals(a.avatar)) {
            return Res.bytes("image/jpeg", a.avatarBytes);
        }
        return Res.bytes("image/png", Config.png(new Color(Math.abs(a.id.hashCode()) % 0xffffff), 96, 96));
    }

    // ---- invitations, coupons, peas, risk ----

    /** PUT accounts/inviteCodeParent {inviteCodeParent}: another account's code, set once; 200. */
    static Res inviteParent(State st, State.Account a, Req r) {
        String code = r.s("inviteCodeParent").trim().toUpperCase();
        if (a.inviteCodeParent.length() > 0) {
            return Res.error(403, "403008", "已填写过邀请码");
        }
        State.Account p = null;
        for (State.Account x : st.accounts.values()) {
            if (x.inviteCodeOwn.equals(code)) {
                p = x;
            }
        }
        if (p == null || p == a) {
            return Res.error(403, "403009", "邀请码不存在");
        }
        a.inviteCodeParent = code;
        addPeas(st, p, st.obj("welcome").has("invitePeas") ? st.obj("welcome").get("invitePeas").getAsInt() : 0, "邀请好友奖励");
        JsonObject o = new JsonObject();
        o.addProperty("inviteCodeParent", code);
        return Res.ok(o);
    }

    /** GET accounts/invites: accounts that entered this account's code, newest first, paged. */
    static Res invites(State st, State.Account a, Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (State.Account x : st.accounts.values()) {
            if (x.inviteCodeParent.equals(a.inviteCodeOwn)) {
                JsonObject o = new JsonObject();
                String m = x.mobileNum;
                o.addProperty("mobileNum", m.substring(0, 3) + "****" + m.substring(7));
                o.addProperty("nickName", x.nickName);
                o.addProperty("inviteTime", x.registerDate);
                o.addProperty("isOpen", x.idCardNum.length() > 0);
                list.add(0, o);
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject o : list) {
            all.add(o);
        }
        JsonObject res = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        res.addProperty("inviteCodeOwn", a.inviteCodeOwn);
        return Res.ok(res);
    }

    /**
     * GET accounts/coupons?type=1 usable, 2 used, 3 expired: {"totalCount", "totalCountTypeArray"
     * (the count of each of the three types, for MyhongbaoHuoQuActivity's tab titles),
     * "data":[MyHongbaoBean.data]}.
     */
    static Res coupons(State.Account a, Req r) {
        String type = r.q("type");
        String today = State.day(java.util.Calendar.getInstance());
        JsonArray all = new JsonArray();
        int[] counts = new int[3];
        for (JsonObject c : a.coupons) {
            boolean used = c.get("used").getAsBoolean();
            boolean expired = !used && c.get("validityEndDate").getAsString().compareTo(today) < 0;
            String t = used ? "2" : expired ? "3" : "1";
            counts[Integer.parseInt(t) - 1]++;
            if (type.length() == 0 || type.equals(t)) {
                all.add(c);
            }
        }
        JsonObject res = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        JsonArray byType = new JsonArray();
        for (int n : counts) {
            byType.add(Integer.toString(n));
        }
        res.add("totalCountTypeArray", byType);
        return Res.ok(res);
    }

    /** GET accounts/qiandou: balance and movements, newest first (MyPeasBean). */
    static Res peas(State.Account a, Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject p : a.qiandouLog) {
            all.add(p);
        }
        JsonObject res = Res.page(all, r.qInt("offset", 0), r.qInt("limit", 20));
        res.addProperty("accessToken", r.token());
        res.addProperty("qiandou", a.qiandou);
        return Res.ok(res);
    }

    /**
     * PUT accounts/riskLevel {riskTest: score, testType}: level 1 (cautious) to 5 (aggressive) from
     * the score, kept with the questionnaire's testType; 200 {riskLevel}.
     */
    static Res risk(State.Account a, Req r) {
        int score;
        try {
            score = Integer.parseInt(r.s("riskTest").trim());
        } catch (NumberFormatException e) {
            return Res.error(403, "403011", "请完成全部题目");
        }
        int level = score < 20 ? 1 : score < 30 ? 2 : score < 40 ? 3 : score < 50 ? 4 : 5;
        a.riskLevel = level;
        a.testType = r.s("testType").length() > 0 ? r.s("testType") : "0";
        JsonObject o = new JsonObject();
        o.addProperty("riskLevel", Integer.toString(level));
        o.addProperty("riskTest", score);
        return Res.ok(o);
    }

    /** POST accounts/feedbacks (FeedBacksBean {content, contact}): kept on the account; 201. */
    static Res feedback(State.Account a, Req r) {
        JsonObject f = new JsonObject();
        f.addProperty("content", r.s("content"));
        f.addProperty("contact", r.s("contact"));
        f.addProperty("addDatetime", State.now());
        a.feedbacks.add(f);
        return Res.created(f);
    }
}
