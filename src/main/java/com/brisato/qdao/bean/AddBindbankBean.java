/*
 * Carries the details for confirming a bank card binding: card, bank code and phone, plus the SMS
 * code, the channel token and order number from the earlier SMS step, and a protocol number. A
 * boolean argument is turned into an integer upgrade flag.
 */
package com.brisato.qdao.bean;

public class AddBindbankBean {
	/** 银行卡号 */
	public String bankCardNum;
	/** 银行代号 见字典 */
	public String bankId;
	/** 预留手机号 */ 
	public String bankPhone;
	/** 通道短信验证码 */
	public String smsCode;
	/** 通道短信检验令牌 */ 
	public String registerSmsCodeNo;
	/** 通道订单号 */
	public String registerOrderNo;
	/**协议号*/
	public String protocol_no;
	/**是否需要升级*/
	public int isUpdate;
	
	/**
	 * Value written to isUpdate when an upgrade is requested. It is a per-instance field, not
	 * static.
	 */
	private final int NEED_UPDATE = 1;
	
	public AddBindbankBean(String bankCardNum, String bankId,
			String bankPhone, String registerSmsCodeNo,
			String registerOrderNo, String smsCode,String protocolNo,boolean needUpdate) {
		super();
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
		this.protocol_no = protocolNo;
		// With needUpdate false, isUpdate keeps the int default 0; with true it becomes 1.
		if(needUpdate){
			isUpdate = NEED_UPDATE;
		}
	}

}
