/*
 * Pricing parameter whose constructor takes the three codes first, then the ids, the names, the
 * pricing name and the price mode.
 */
package com.lordenor.dataListvo;

/**
 * 计价参数，同 paramVo，只是构造参数的次序不同
 */
public class PricingparamVo extends paramVo {

	public PricingparamVo(String scode, String tcode, String pcode, String sid,
			String tid, String pid, String sname, String tname, String pname,
			String pricingname, String pricemode) {
		// Reorders the arguments into paramVo's order, so each value still lands in the field of
		// the same name.
		super(sid, tcode, pricingname, pname, tname, scode, pid, tid, pcode, sname, pricemode);
	}
}
