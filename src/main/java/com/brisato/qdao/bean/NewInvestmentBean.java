/*
 * Carries a new fixed-investment request: fund, amount, trade password, schedule day, extension
 * flag, memo, bank id and a request uuid.
 */
package com.brisato.qdao.bean;

public class NewInvestmentBean {
	public String fundCode;// 基金代码
	public String balance;// 定投总金额
	public String buyPwd;// 交易密码
	public int fixDay;// 定投日[4 week][5month]
	public int extendsDay;// 展期(0不展期，1展期)
	public String memo;// 备注口号
	public int bankId;//银行id
	public String fixUuid;// 防止重复提交的唯一标示
	
	/**
	 * Eight arguments in declaration order; fixDay, extendsDay and bankId are all ints, so mixing
	 * them up compiles without error.
	 */
	public NewInvestmentBean(String fundCode, String balance, String buyPwd,
			int fixDay, int extendsDay, String memo, int bankId, String fixUuid) {
		super();
		this.fundCode = fundCode;
		this.balance = balance;
		this.buyPwd = buyPwd;
		this.fixDay = fixDay;
		this.extendsDay = extendsDay;
		this.memo = memo;
		this.bankId = bankId;
		this.fixUuid = fixUuid;
	}

}
