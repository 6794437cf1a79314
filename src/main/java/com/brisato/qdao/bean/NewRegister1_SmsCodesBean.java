/*
 * Holds only the mobile number for a registration SMS request.
 */
package com.brisato.qdao.bean;

public class NewRegister1_SmsCodesBean {
	public String mobileNum;

	public NewRegister1_SmsCodesBean(String mobileNum) {
		super();
		this.mobileNum = mobileNum;
	}

}
