/*
 * Holds one row of per-city monthly figures for an installation team, as fourteen String fields
 * with a getter and setter each. Its layout mirrors DistributorListVo, with installteamno and
 * installteamname in place of dealer. Values are kept exactly as given, so nothing here parses,
 * checks or defaults them.
 */
package com.lordenor.operationIndex;

/**
 * All fields are plain Strings, so comparing or totalling the figures needs parsing by the caller,
 * and a value that was never set stays null.
 */
public class InstallationTeamListVo {
	private String citymastercode;
	private String citymastername;
	private String yearmonth;
	/**
	 * The team number and name sit between yearmonth and totalqty. This is also their place among
	 * the constructor parameters, and it is where the field order differs from DistributorListVo.
	 */
	private String installteamno;
	private String installteamname;
	private String totalqty;
	private String totalnum;
	private String totalprice;
	private String okqty;
	private String oknum;
	private String okprice;
	private String acctotalqty;
	private String acctotalnum;
	private String acctotalprice;
	
	
	/**
	 * Leaves every field null, for callers that fill the object through the setters.
	 */
	public InstallationTeamListVo() {
		super();
	}
	/**
	 * Fourteen String parameters in a row, so the compiler cannot catch two swapped arguments.
	 * Callers must follow this order exactly, with the team number before the team name.
	 */
	public InstallationTeamListVo(String citymastercode,
			String citymastername, String yearmonth, String installteamno,
			String installteamname, String totalqty, String totalnum,
			String totalprice, String okqty, String oknum, String okprice,
			String acctotalqty, String acctotalnum, String acctotalprice) {
		super();
		this.citymastercode = citymastercode;
		this.citymastername = citymastername;
		this.yearmonth = yearmonth;
		this.installteamno = installteamno;
		this.installteamname = installteamname;
		this.totalqty = totalqty;
		this.totalnum = totalnum;
		this.totalprice = totalprice;
		this.okqty = okqty;
		this.oknum = oknum;
		this.okprice = okprice;
		this.acctotalqty = acctotalqty;
		this.acctotalnum = acctotalnum;
		this.acctotalprice = acctotalprice;
	}
	/**
	 * Getters and setters pass values through unchanged, with no trimming, defaults or null
	 * checks.
	 */
	public String getCitymastercode() {
		return citymastercode;
	}
	public void setCitymastercode(String citymastercode) {
		this.citymastercode = citymastercode;
	}
	public String getCitymastername() {
		return citymastername;
	}
	public void setCitymastername(String citymastername) {
		this.citymastername = citymastername;
	}
	public String getYearmonth() {
		return yearmonth;
	}
	public void setYearmonth(String yearmonth) {
		this.yearmonth = yearmonth;
	}
	public String getInstallteamno() {
		return installteamno;
	}
	public void setInstallteamno(String installteamno) {
		this.installteamno = installteamno;
	}
	public String getInstallteamname() {
		return installteamname;
	}
	public void setInstallteamname(String installteamname) {
		this.installteamname = installteamname;
	}
	public String getTotalqty() {
		return totalqty;
	}
	public void setTotalqty(String totalqty) {
		this.totalqty = totalqty;
	}
	public String getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getOkqty() {
		return okqty;
	}
	public void setOkqty(String okqty) {
		this.okqty = okqty;
	}
	public String getOknum() {
		return oknum;
	}
	public void setOknum(String oknum) {
		this.oknum = oknum;
	}
	public String getOkprice() {
		return okprice;
	}
	public void setOkprice(String okprice) {
		this.okprice = okprice;
	}
	public String getAcctotalqty() {
		return acctotalqty;
	}
	public void setAcctotalqty(String acctotalqty) {
		this.acctotalqty = acctotalqty;
	}
	public String getAcctotalnum() {
		return acctotalnum;
	}
	public void setAcctotalnum(String acctotalnum) {
		this.acctotalnum = acctotalnum;
	}
	public String getAcctotalprice() {
		return acctotalprice;
	}
	public void setAcctotalprice(String acctotalprice) {
		this.acctotalprice = acctotalprice;
	}
	
	
}
