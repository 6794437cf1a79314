/*
 * Three public strings for an invited friend, each null until assigned.
 */
package com.brisato.qdao.bean;

public class InviteFriendBean {
	public String phone;
	public String rigister;
	public String date;
}
