/*
 * Plain holder for one bound bank card's id, bank name and code, account and holder name.
 */
package com.lordenor.bean;

/**
 * 已绑定的银行卡
 */
public class Card {
	public String id;
	public String bankname;
	public String bankcode;
	public String cashaccount;
	public String realname;
}
