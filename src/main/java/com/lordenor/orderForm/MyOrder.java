/*
 * Serializable bean that OrderFormAct fills from one page of the order list JSON using fastjson;
 * each order row becomes an OrderList entry.
 */
package com.lordenor.orderForm;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrder implements Serializable {

	public String status;
	public String message;
	/**
	 * OrderFormAct compares this against its page counter to decide whether another page can be
	 * requested.
	 */
	public int totalcount;

	public ArrayList<OrderList> orderlist;
	public static final class OrderList implements Serializable {
		public String id;
		public String code;
		public String name;
		public String status;
		public String imgurl;
		public String amount;
		public String datatime;
	}
}
