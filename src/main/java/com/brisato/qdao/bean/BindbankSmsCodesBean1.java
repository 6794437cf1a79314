/*
 * Extends the SMS-request fields with the SMS code, channel token, order number and protocol
 * number that the binding confirmation needs.
 */
package com.brisato.qdao.bean;

public class BindbankSmsCodesBean1 {
	
	/** 用户真实姓名 */
	public String realName;
	/** 身份证号码 */
	public String idCardNum;
	/** 银行卡号 */
	public String bankCardNum;
	/** 银行代号 见字典 */
	public int bankId;
	/** 预留手机号 */
	public String bankPhone;
	/**注册流水号*/
	public String registerSmsCodeNo;
	/**注册订单号*/
	public String registerOrderNo;
	/**短信验证码*/
	public String smsCode;
	
	/**协议号*/
	public String protocol_no;
	
	/**
	 * Takes the same five leading arguments as BindbankSmsCodesBean, then token, order number, SMS
	 * code and protocol number. The last parameter shadows its field, which is why it is assigned
	 * through this.
	 */
	public BindbankSmsCodesBean1(String idCardNum, String realName, String bankCardNum, int bankId, String bankPhone,String registerSmsCodeNo,String registerOrderNo,String smsCode,String protocol_no) {
		this.idCardNum = idCardNum;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
		this.protocol_no = protocol_no;
	}
}
