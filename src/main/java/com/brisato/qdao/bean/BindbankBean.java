package com.brisato.qdao.bean;

/**
 * No constructor; every public field starts as null until assigned.
 */
public class BindbankBean {
	/** 用户真实姓名 */
	public String realName;
	/** 身份证号码 */
	public String idCardNum;
	/** 银行卡号 */
	public String bankCardNum;
	/** 银行代号 见字典 */
	public String bankId;
	/** 预留手机号 */
	public String bankPhone;
	/** 支行编号 */
	public String bankBranchId;
	/** 通道短信验证码 */
	public String smsCode;
	/** 通道短信检验令牌 */ 
	public String registerSmsCodeNo;
	/** 通道订单号 */
	public String registerOrderNo;
	

}
