/*
 * Public-field data holder: parent, parent name, text and code, plus a Param list whose entries
 * hold a pricing name, a pricing mode and p-, t- and s-prefixed ids, names and codes.
 */
package com.lordenor.dataListvo;

import java.util.List;

public class PricingparamTextVo {
	public String parent;
	public String parentname;
	public String text;
	public String code;
	public static class Param {
		public String pricingname;
		public String pid;
		public String pname;
		public String tid;
		public String tname;
		public String sid;
		public String sname;
		public String pcode;
		public String tcode;
		public String scode;
		public String pricemode;
	}
	
	public List<Param> param;

}
