/*
 * Serializable result holder pairing status and totalcount with a list of ListV rows. Each row
 * repeats, as public Strings, the monthly dealer figures that ShopMonthlyPerformanceVo keeps
 * behind getters.
 */
package com.lordenor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyShopMonthlyPerformanceList implements Serializable{
	public String status;
	public int totalcount;
	public ArrayList<ListV> list;
	 
	 public static final class ListV implements Serializable{
		 public String yearmonth;
		 public String dealercode;
		 public String dealer;
		 public String totalqty;
		 public String totalnum;
		 public String totalprice;
		 public String okqty;
		 public String oknum;
		 public String okprice;
		 public String acctotalqty;
		 public String acctotalnum;
		 public String acctotalprice;
	 }
}
