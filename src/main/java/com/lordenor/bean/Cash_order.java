/*
 * Plain holder for one voucher's number, name, amount, status, days, end date and title.
 */
package com.lordenor.bean;

/**
 * 代金券
 */
public class Cash_order {
	public String vono;
	public String voname;
	public String vomoney;
	public String vstatus;
	public String edays;
	public String effenddate;
	public String Title;
}
