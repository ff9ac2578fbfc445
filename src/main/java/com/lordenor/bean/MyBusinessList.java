/*
 * Serializable result holder: status and totalcount sit beside list, whose ListV rows each carry
 * one order line as strings. Each row holds price, quantity and sum, the dealer, city and install
 * team, and a block of city-level fields.
 */
package com.lordenor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBusinessList implements Serializable{
	 public String status;
	 public int totalcount;
	 public ArrayList<ListV> list;
	 
	 public static final class ListV implements Serializable{
		 public String no;
		 public String productcode;
		 public String brandname;
		 public String paramname;
		 public String typename;
		 /**
		  * Price, num and sumprice are all Strings, so arithmetic needs parsing first, and nothing
		  * here checks that sumprice equals price times num.
		  */
		 public String price;
		 public String num;
		 public String sumprice;
		 public String partnumber;
		 public String address;
		 public String dealer;
		 public String dealercode;
		 public String cityname;
		 public String disname;
		 public String apprise;
		 public String apprisedate;
		 public String teamname;
		 public String teamno;
		 //级联字段
		 public String citymastername;
		 public String citymastercode;
		 public String cityusercode;
		 public String proname;//产品名称
		 public String infofree;//信息费
		 public String ordertype;//订单类型：Main主单，Sup子单
		 public String payprice;//支付价格
		 public String createdate;//消单录入日期
		 public String shipdate;//发货日期
		 public String workertype;//师傅类型：Contracter合约、WokerAdd 临时
		 public String taskstatus;//计价状态：已计价、计价疑问(废弃)
	 }
}
