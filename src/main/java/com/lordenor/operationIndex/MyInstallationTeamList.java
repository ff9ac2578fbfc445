/*
 * Model that InstallationTeamList_Act fills with fastjson: status, a totalcount checked against
 * page numbers, and the rows its adapter shows.
 */
package com.lordenor.operationIndex;

import java.io.Serializable;
import java.util.ArrayList;

public class MyInstallationTeamList implements Serializable {

	public String status;
	public int totalcount;
	public ArrayList<ListV> list;

	public static final class ListV implements Serializable {
		public String citymastername, citymastercode, yearmonth, installteamname,
				installteamno, totalqty, totalnum, totalprice, okqty, oknum,
				okprice, acctotalqty, acctotalnum, acctotalprice;

	}
}
