/*
 * Pricing parameter that fills every field it inherits from PricingparamTextVo.Param through one
 * eleven-argument constructor, and exposes pname and pid.
 */
package com.lordenor.dataListvo;

/**
 * 计价参数，字段同 PricingparamTextVo.Param
 */
public class paramVo extends PricingparamTextVo.Param {

	/**
	 * PricingparamVo maps its own argument order onto this one, so the two constructors must stay
	 * in step when a field is added.
	 */
	public paramVo(String sid, String tcode, String pricingname, String pname,
			String tname, String scode, String pid, String tid, String pcode,
			String sname, String pricemode) {
		this.sid = sid;
		this.tcode = tcode;
		this.pricingname = pricingname;
		this.pname = pname;
		this.tname = tname;
		this.scode = scode;
		this.pid = pid;
		this.tid = tid;
		this.pcode = pcode;
		this.sname = sname;
		this.pricemode = pricemode;
	}

	public String getPname() {
		return pname;
	}

	public String getPid() {
		return pid;
	}
}
