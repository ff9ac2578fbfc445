package com.lordenor.cityoperatorprice;

import java.io.Serializable;

public class CityOperatorPriceListVo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	 /**工种**/
	 public  String workertype;
     /**网点名称**/
	 public  String dealername;
     /**网点**/
	 public  String dealercode;
	 /**城运商**/
	 public  String teamorganizename;
     /**车型名称**/
	 public  String typename;
     /**定价模式**/
	 public  String pricemode;
     /**档位**/
	 public  String pricingname;
     /**是否最新**/
	 public  String isnew;
     /**省id汉字**/
	 public  String pro;
     /**市id汉字**/
	 public  String city;
     /**区id汉字**/
	 public  String dis;
     /**档位名称**/
	 public  String paraname;
     /**工名称**/
	 public  String workername;
     /**省id**/
	 public  String proid;
     /**市id**/
	 public  String cityid;
     /**区id**/
	 public  String disid;
     /**城运商**/
	 public  String teamorganizecode;
     /**车型**/
	 public  String typecode;
     /**四轮档1300~2000**/
	 public  String pricebyfty;
     /**客户直批**/
	 public  String pricebycustom;
     /**Livemark2000以下钣金**/
	 public  String pricebystorex;
     /**Livemark2000以上钣金**/
	 public  String pricebystorey;
     /**按工**/
	 public  String priceforworker;
     /**四轮档1300~2000**/
	 public  String pricebyftysys;
     /**客户直批**/
	 public  String pricebycustomsys;
     /**Livemark2000以下**/
	 public  String pricebystorexsys;
     /**Livemark2000以上**/
	 public  String pricebystoreysys;
     /**按工**/
	 public  String priceforworkersys;
     /**生效日期1*/
	 public  String effedatebeg;
     /**生效日期1**/
	 public  String effedateend;
     /**创建日期**/
	 public  String createdate;
     /**审批状态**/
	 public  String approvestatecn;
	 public  String approvedate;
	 public  String approveremark;
}
