/*
 * Serializable model for distributor monthly figures: a status, a totalcount and a list of rows
 * whose fields are all strings.
 */
package com.lordenor.operationIndex;

import java.io.Serializable;
import java.util.ArrayList;

public class MyDistributorList implements Serializable {

	public String status;
	public int totalcount;
	public ArrayList<ListV> list;

	public static final class ListV implements Serializable {
		public String citymastername, citymastercode, yearmonth, dealer,
				totalqty, totalnum, totalprice, okqty, oknum, okprice,
				acctotalqty, acctotalnum, acctotalprice;

	}
}
