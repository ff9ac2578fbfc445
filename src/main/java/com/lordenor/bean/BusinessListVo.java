/*
 * Serializable list row for a city manager's business: order, team, status, rating, product,
 * quantity and price fields, all kept as strings, so any arithmetic on quantity or prices needs
 * parsing first.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 城市经理业务列表项（字段同 MyBusinessList.ListV，该类为 final 不能继承）
 */
public class BusinessListVo implements Serializable {
	public String no;
	public String teamno;
	public String teamname;
	public String taskstatus;
	public String apprise;
	public String apprisedate;
	public String citymastercode;
	public String citymastername;
	public String cityusercode;
	public String productcode;
	public String partnumber;
	public String num;
	public String price;
	public String sumprice;
	public String shipdate;
	public String dealer;
	public String dealercode;
	public String workertype;
	public String payprice;
	public String infofree;
}
