/*
 * Serializable model of a price-list response: a status, totals and a list of ListV rows. ListV is
 * what fastjson builds from each element of the response's "list" array, matching JSON keys to
 * public field names. ListV must stay Serializable, because the list screen passes a ListV to the
 * detail screen as an Intent extra.
 */
package com.lordenor.cityoperatorprice;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCityOperatorPriceList implements Serializable {
	public String status;
	public String totalitems;
	public int totalcount;
	public ArrayList<ListV> list;

	/**
	 * Field names double as the JSON keys fastjson matches, so renaming a field stops it from
	 * being filled.
	 */
	public static final class ListV implements Serializable {
		/** 工种**/
		public String workertype;
		/** 城运商**/
		public String teamorganizename;
		/** 网点**/
		public String dealercode;
		/** 档位**/
		public String pricingname;
		/** 经销商**/
		public String dealername;
		/** 按工**/
		public String priceforworker;
		/** 车型**/
		public String typecode;
		/** 定价模式**/
		public String pricemode;
		/** 档位名称**/
		public String paraname;
		/** 是否最新**/
		public String isnew;
		/** 创建日期**/
		public String createdate;
		/** 区id**/
		public String disid;
		/** 四轮档1300~2000**/
		public String pricebyfty;
		/** 车型名称**/
		public String typename;
		/** 城运商**/
		public String teamorganizecode;
		/** 工种名称**/
		public String workername;
		/** Livemark2000以下**/
		public String pricebystorex;
		/** Livemark2000以上**/
		public String pricebystorey;
		/** 生效日期2**/
		public String effedatebeg;
		/** 生效日期1**/
		public String effedateend;
		/** 客户直批**/
		public String pricebycustom;
		/** 按工系统**/
		public String priceforworkersys;
		/** 是否提交**/
		public String issubmit;
		/** 审批状态**/
		public String approvestatecn;
		/** 四轮档1300~2000系统**/
		public String pricebyftysys;
		/** Livemark2000以下系统**/
		public String pricebystorexsys;
		/** 省id**/
		public String proid;
		
		public String id;
		/** Livemark2000以上系统**/
		public String pricebystoreysys;
		/** 市id汉字**/
		public String city;
		/** 客户直批系统**/
		public String pricebycustomsys;
		/**
		 * Approval date and remark are shown on the detail screen exactly as received.
		 */
		public String approvedate;
		public String approveremark;
		/** 市id**/
		public String cityid;
		/**
		 * Joined with pro and city, separated by spaces, to form the detail screen's address line.
		 */
		public String dis;
		/** 省id汉字**/
		public String pro;
		
	}

}
