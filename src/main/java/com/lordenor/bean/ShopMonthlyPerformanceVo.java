/*
 * Mutable value object for one dealer's monthly figures: yearmonth and dealercode together
 * identify a row, and the other ten Strings hold confirmed, completed and accumulated counts and
 * amounts. An instance is built either empty and filled through setters, or all at once by the
 * twelve-argument constructor. Each getter returns the field as stored, with no parsing or checks.
 * Unlike the ListV rows of MyShopMonthlyPerformanceList, it is not Serializable.
 */
package com.lordenor.bean;

public class ShopMonthlyPerformanceVo {

	//yearmonth跟 dealercode是一个复合主键  将其详细写出来仅仅用于展示
	private String yearmonth;
	
	//yearmonth跟 dealercode是一个复合主键  将其详细写出来仅仅用于展示
	private String dealercode;
	
	//经销商名称
	private String dealer;
	
	//确认订单量
	private String totalqty;
	
	//确认订单数
	private String totalnum;
	
	//确认金额
	private String totalprice;
	
	//完成订单量
	private String okqty;
	
	//完成订单数
	private String oknum;
	
	//完成金额
	private String okprice;
	
	//累计完成订单量
	private String acctotalqty;
	
	//累计完成订单数
	private String acctotalnum;
	
	//累计完成金额
	private String acctotalprice;
	

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public ShopMonthlyPerformanceVo() {
		super();
	}

	/**
	 * Arguments are positional and all Strings, so swapping two of the twelve still compiles. The
	 * order is yearmonth, dealercode, dealer, then the total, ok and acctotal triples, each as
	 * qty, num, price.
	 */
	public ShopMonthlyPerformanceVo(String yearmonth, String dealercode,
			String dealer, String totalqty, String totalnum, String totalprice,
			String okqty, String oknum, String okprice, String acctotalqty,
			String acctotalnum, String acctotalprice) {
		super();
		this.yearmonth = yearmonth;
		this.dealercode = dealercode;
		this.dealer = dealer;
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
	 * The getters and setters below store and return values unchanged, so null or empty strings
	 * pass straight through.
	 */
	public String getYearmonth() {
		return yearmonth;
	}

	public void setYearmonth(String yearmonth) {
		this.yearmonth = yearmonth;
	}

	public String getDealercode() {
		return dealercode;
	}

	public void setDealercode(String dealercode) {
		this.dealercode = dealercode;
	}

	public String getDealer() {
		return dealer;
	}

	public void setDealer(String dealer) {
		this.dealer = dealer;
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
