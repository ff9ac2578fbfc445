/*
 * Holder for the header fields of a price-difference order; the nested Rows holds one detail
 * line's fee name, remark, amount and count.
 */
package com.lordenor.bean;

/**
 * 差价单详情（head），明细行为 Rows
 */
public class Dif_detailBean {
	public String no;
	public String sendinstallno;
	public String dealer;
	public String servicename;
	public String linkmen;
	public String linkmentel;
	public String addr;
	public String status;
	public String paystaus;
	public String paymoney;
	public String paytime;
	public String date;
	public String remark;

	public static class Rows {
		public String qfreename;
		public String qfreeremark;
		public String money;
		public String num;
	}
}
