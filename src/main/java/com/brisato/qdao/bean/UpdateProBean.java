/*
 * Builds a profile-update request from ten constructor arguments and fills channel and clientType
 * with fixed strings itself. All fields are private and have no getters, so outside code reaches
 * them only through reflection, for example a JSON serializer.
 */
package com.brisato.qdao.bean;

/**
 * 更新用户信息接口bean
 * 
 * 
 */
public class UpdateProBean {
	private String idCardNum;
	private String realName;
	private String bankCardNum;
	private int bankId;
	private String bankPhone;
	private String channel;
	private String clientType;
	private String isUpdate;

	private String protocol_no;
	private String registerSmsCodeNo;
	private String registerOrderNo;
	private String smsCode;

	public UpdateProBean(String idCardNum, String realName, String bankCardNum, int bankId, String bankPhone,
						 boolean isNeedChange, String protocolNo, String registerSmsCodeNo, String registerOrderNo,
			String smsCode) {
		super();
		this.idCardNum = idCardNum;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.channel = "qiandaojr";
		this.clientType = "3";
		// The boolean maps to isUpdate: true stores 2 and false stores 1, so no other code can be
		// produced through this constructor.
		if (isNeedChange)
			this.isUpdate = "2";
		else
			this.isUpdate = "1";
		this.protocol_no = protocolNo;
		this.registerSmsCodeNo = registerSmsCodeNo;
		this.registerOrderNo = registerOrderNo;
		this.smsCode = smsCode;
	}

}
