/*
 * Bean for one balance record, filled by fastjson from the "list" array by matching field names.
 */
package com.lordenor.UserMessage;

import java.io.Serializable;

public class MyAccountList implements Serializable {

	public String status;
	public String statusname;
	public String remark;
	public String money;
	public String user;
	public String order;
	public String datetime;
	
	
}
