/*
 * Serializable holder for a page of entrust records with top-level status fields, so a whole
 * result can travel in an Intent or Bundle.
 */
package com.lordenor.entrust;

import java.io.Serializable;
import java.util.ArrayList;

public class MyEntrustList implements Serializable {
	public String status;
	public String audit;
	public String add;
	
	public int totalcount;
	public ArrayList<ListV> list;
	
	
	/**
	 * One record in the list, with every value kept as a String, including amount- and score-like
	 * fields. It is Serializable too, so the outer list can be serialized.
	 */
	public static final class ListV implements Serializable {
		public String no;
		public String orderno;
		public String date;
		public String score;
		public String content;
		public String parter;
		public String status;
		public String type;
		public String dealercode;
		public String dealer;
		public String t1;
		public String t2;
		public String typename;
		public String consignconfirm;
		public String paystatus;
		public String paymoney;
		public String approvestate;
		public String isdiffcult;
		public String citymastercode;
		public String teamno;
		public String teamname;
		public String installteamno;
		public String installteamname;
	}
	
}
