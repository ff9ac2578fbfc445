/*
 * Serializable result holder: status and totalcount describe the result, and info holds the ListV
 * rows, each a set of String fields with the amount, dates and states of one entry.
 */
package com.lordenor.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBonusList implements Serializable{
	 public String status;
	 /**
	  * An int, so it reads 0 when absent, while the String fields stay null.
	  */
	 public int totalcount;
	 public ArrayList<ListV> info;
	 
	 public static final class ListV implements Serializable{
		 public String date;
		 public String id;
		 public String no;
		 public String money;
		 public String type;//类型：收入、发放、转存
		 public String paydate;//发放日期
		 public String paystatus;//发放状态：已发放、未发放
		 public String requsetdate;//申请时间
		 public String cashstatus;//是否提现
		 public String approvestatus;//审核状态:未批准，等待批准，已批准
	 }
}
