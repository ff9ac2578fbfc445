package com.lordenor.platformprice;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPlatformPriceList implements Serializable{

	public String status;
	public String totalitems;
	public int totalcount;
	public ArrayList<ListV> list;
	
	public static final class ListV implements Serializable{
		public String paracode;		//价格系数代码
		public String paraname;		//商品名
		public String proid;		//省ID
		public String pro;			//省
		public String cityid;		//所在城市ID
		public String city;			//城市
		public String disid;		//区ID
		public String dis;			//区
		public String typecode;		//商品类型
		public String typename;		//商品类型名称
		public String pricemode;	//计价方式
		public String pricebyfty;	//计价-工厂
		public String pricebystorex;	//计价-专卖店
		public String pricebycustom;	//计价-客户
		public String pricebyinfo;		//计价-信息价
		public String workername;	//服务网点名
		public String effedatebeg;	//开始有效日期
		public String effedateend;	//结束有效日期
		public String approvestatecn;	//是否审核通过_中文
		public String approvedate;	//审核日期
		public String approveremark;	//审核意见
		public String createdate;		//创建日期
		public String pricingname;	//计价名称
		public String workertype;	//服务单位类型

	}
}
