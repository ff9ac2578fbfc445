/*
 * Serializable holder for a paged list response: a status string, the server's totalcount and a
 * list of listV records. Each record is a flat set of string fields, among them an audit flag and
 * a special code and name.
 */
package com.lordenor.examine;

import java.io.Serializable;
import java.util.ArrayList;

public class MyMasterList implements Serializable {

	public String status;// true/false
	public int totalcount;
	public ArrayList<listV> list;

	/**
	 * Being Serializable, a record can be put into an Intent extra or a Bundle as it is.
	 */
	public static final class listV implements Serializable {
		public String id;
		public String username;
		public String usercode;
		public String createdate;
		public String isaudit;
		public String city;
		public String creditname;
		public String creditno;
		public String auditDate;
		public String auditer;
		public String special;
		public String specialname;

		public String pro;
		public String dis;
		public String creditcart;

		public String emermobile;
		public String servicetype;
		public String range;
		public String servicetyperemark;
		public String street;
		public String idcard;

		public String areas;

		public String worktype;
		public String worktyperemark;
	}
}
