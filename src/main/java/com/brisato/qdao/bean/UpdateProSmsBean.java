/*
 * Builds a request from six constructor arguments and sets channel and clientType to fixed values;
 * the fields are private and have no getters, so they can be read only through reflection.
 */
package com.brisato.qdao.bean;

public class UpdateProSmsBean {
	private String idCardNum;// 身份证号
	private String realName;// 真实姓名
	private String bankCardNum;// 银行卡号
	private int bankId;
	private String bankPhone;
	private String channel;// 渠道号
	private String clientType;
	private String isUpdate;// 1:未更新 2：需更新 3：已更新

	public UpdateProSmsBean(String idCardNum, String realName, String bankCardNum, int bankId, String bankPhone,
							boolean isNeedChange) {
		super();
		this.idCardNum = idCardNum;
		this.realName = realName;
		this.bankCardNum = bankCardNum;
		this.bankId = bankId;
		this.bankPhone = bankPhone;
		this.channel = "qiandaojr";
		this.clientType = "3";
		// true stores isUpdate as 2 and false stores it as 1; the value 3 listed in the field
		// comment is never set here.
		if (isNeedChange)
			this.isUpdate = "2";
		else
			this.isUpdate = "1";
	}

}
