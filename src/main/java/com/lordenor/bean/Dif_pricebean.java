/*
 * Serializable list row for one price-difference order, with its status, payment and date.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 差价单列表项
 */
public class Dif_pricebean implements Serializable {
	public String no;
	public String sendinstallno;
	public String paystatus;
	public String paymoney;
	public String status;
	public String date;
}
