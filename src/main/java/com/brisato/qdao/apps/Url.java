/*
 * Builds every server endpoint by appending a relative path to SERVER_HOST. Many constants end in
 * "?accessToken=", "?filter=" or "?spaceId=", so callers append the value to the string. Constants
 * ending in "/", such as "funds/" or "funds/investAdvisors/", expect a path segment to be
 * appended. Several names share one URL: INFO and baseInfo; HOLD and profit; HOME_ITEM and
 * fundITEM; FORGETPWD_SEND_SMS, FORGET_PWD and SEND_SMS; and allotSales alongside the group trade
 * paths. The calling code therefore picks the HTTP method or parameters that tell these apart.
 */
package com.brisato.qdao.apps;

/**
 * Interface fields are implicitly public static final, and each one here is a constant expression
 * built from literals. The compiler copies these values into the classes that use them, so
 * changing SERVER_HOST means recompiling every caller.
 */
public interface Url {
    //线上环境
        String SERVER_HOST = "https://api.fundapp.example/apiv3/";
    //注册验证码;
    String REGISTER_SEND_SMS = SERVER_HOST + "accounts/mobileNum";
    //注册
    String REGISTER = SERVER_HOST + "accounts";
    //忘记密码短信
    String FORGETPWD_SEND_SMS = SERVER_HOST + "accounts/loginPasswords";
    //发送验证码
    String Forget_SEND_SMS = SERVER_HOST + "accounts/smsCode";
    //重置密码
    String FORGET_PWD = SERVER_HOST + "accounts/loginPasswords";
    //获取密码短信
    String SEND_SMS = SERVER_HOST + "accounts/loginPasswords";

    //忘记密码获取验证码
    String FORGET_PWD_SMS = SERVER_HOST + "mobiles";

    //更新头像
    String HEAD_IMG = SERVER_HOST + "accounts/avatars?accessToken=";
    //用户基本信息
    String INFO = SERVER_HOST + "accounts/baseInfo?accessToken=";
    //用户综合信息数据接口;
    String baseInfo = SERVER_HOST + "accounts/baseInfo?accessToken=";
    //持仓
    String HOLD = SERVER_HOST + "details/shares?accessToken=";
    //资产收益
    String profit = SERVER_HOST + "details/shares?accessToken=";

    //资产排行
    String fundSearchRank = SERVER_HOST + "funds?filter=";
    //基金详情
    String assetDetails = SERVER_HOST + "funds/";

    //基金公告
    String FUND_BULLETIN = SERVER_HOST + "/funds/";

    //基金净值(预约)
    String FUNDS_NETVALUE = SERVER_HOST + "/funds/";
    //基金选(全部)
    String fundChoice = SERVER_HOST + "funds?accessToken=";
    //基金自选(添加去除)
    String fundFavs = SERVER_HOST + "favorites/fundFavs?accessToken=";
    //基金公司
    String fundCompany = SERVER_HOST + "funds/investAdvisors/";
    //资产主页中间;
    String DayIncomes = SERVER_HOST + "details/currentDayIncomes?accessToken=";
    //理财流水
    String ChangeRecord = SERVER_HOST + "details/groupDayIncomes?accessToken=";
    //我的理财的详情---收益

    String dayIncomesAll = SERVER_HOST + "details/dayIncomes?accessToken=";

    //发送银行卡验证码;
    String BANK_SEND_SMS = SERVER_HOST + "accounts/smsCodes";


    //修改登录密码;
    String CHANGE_PWD = SERVER_HOST + "accounts/loginPasswords?accessToken=";
    //设置修改交易密码
    String CHANGE_buyPwd = SERVER_HOST + "accounts/buyPasswords?accessToken=";

    //登录
    String idCardLogin = SERVER_HOST + "accounts/accessToken";

    //邀请码
    String YQM = SERVER_HOST + "accounts/inviteCodeParent?accessToken=";
    //配置信息(广告图)
    String HOME_ITEM = SERVER_HOST + "configs/adverts?spaceId=";
    //基金模块广告图
    String fundITEM = SERVER_HOST + "configs/adverts?spaceId=";
    //股票指数
    String STOCKS_INDEX = SERVER_HOST + "stocks/index";


    //理财交易
    //认购
    String allotTrade = SERVER_HOST + "trades/purchases?accessToken=";
    //赎回
    String allotSales = SERVER_HOST + "trades/sales?accessToken=";
    //定投
    String fixAllots = SERVER_HOST + "trades/fixAllots?accessToken=";
    //组合购买
    String GroupPurchase = SERVER_HOST + "trades/groupPurchases?accessToken=";
    //赎回
    String GroupRansomPay = SERVER_HOST + "trades/groupSales?accessToken=";
    //撤单
    String GroupCancel = SERVER_HOST + "trades/groupCancels?accessToken=";
    //转换
    String GroupTC = SERVER_HOST + "trades/groupTransfers?accessToken=";


    //计算费用
    String calcFeeTrade = SERVER_HOST + "trades/calcFees?accessToken=";
    //交易记录未到账
    String applyTrades = SERVER_HOST + "details/applyTrades?accessToken=";
    //取消订单
    String fundCancel = SERVER_HOST + "trades/cancels?accessToken=";
    //邀请好友
    String invites = SERVER_HOST + "accounts/invites?accessToken=";
    //更改手机号
    String changePhoneNum = SERVER_HOST + "accounts/mobileNum?accessToken=";
    //赎回限制
    String GroupRansomLimit = SERVER_HOST + "trades/groupRedeemLimits?accessToken=";
    //红包/优惠券
    String hongbao_coupons = SERVER_HOST + "accounts/coupons?accessToken=";

    //风险等级
    String riskLevel = SERVER_HOST + "accounts/riskLevel?accessToken=";
    //修改认证银行卡信息
    String UPDATE_PRO_BANK_IFNO = SERVER_HOST + "accounts/updateProtocol?accessToken=";

    //我的交易记录
    String GroupRecordFenhong = SERVER_HOST + "details/groupDividends?accessToken=";
    /**
     * Same URL as GroupTradeRecord below; both names resolve to details/groupApplyTrades.
     */
    String GroupRecordPurchase = SERVER_HOST + "details/groupApplyTrades?accessToken=";
    /**
     * Identical to GroupRecordPurchase, so changing one path without the other makes the two
     * screens query different endpoints.
     */
    String GroupTradeRecord = SERVER_HOST + "details/groupApplyTrades?accessToken=";
    //钱包存钱;
    String qianbao_withdraw = SERVER_HOST + "trades/currentPurchases?accessToken=";
    //钱包取钱
    String qianbao_Tx = SERVER_HOST + "trades/currentSales?accessToken=";
    //钱包的交易记录;
    String qianbao_transaction = SERVER_HOST + "details/currentApplyTrades?accessToken=";
    //钱包交易记录详情;
    String BUYFUNDS_HISTORY = SERVER_HOST + "details/applyTrades?accessToken=";
    //钱包收益账单;
    String GroupAssetGetail =SERVER_HOST+"details/groupShares?accessToken=";

}
