/*
 * Serializable holder for a list response of send-and-install records. It carries the totals and
 * status, plus one SendInstall per record with its order number, type, partner, progress and date
 * fields.
 */
package com.lordenor.distributioninstallation;

import java.io.Serializable;
import java.util.ArrayList;

public class MyDistributionInstallationList implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String totalItems;

	public int totalCount;

	public String status;

	public ArrayList<SendInstall>sendInstall;
	
	public static final class SendInstall implements Serializable{
		
		public String OrderNo;
		
		public String SendInstallNo;
		
		public int Type;
		
		public String typename;
		
		public String partner;
		
		public String process;
		
		public int SendInstallStatus;
		
		public String qctype;
		
		public String date;

		public String installteamno;
	}
}
