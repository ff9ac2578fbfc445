/*
 * Mutable holder for one t_users row. SQLiteDAOImpl reads the public fields directly when saving
 * and fills them through the setters when loading, so both access paths must stay in step.
 */
package com.db;

/**
 * 构造方法； set get方法、tostring方法
 */
public class TUsers {
	public String order_id;
	public String order_name;
	public int num;
	public String hang_id;
	public String suppliername;
	public String partnumber;
	/**
	 * Has no getter or setter, and SQLiteDAOImpl never writes or reads it, so it stays 0 on loaded
	 * objects.
	 */
	public int id;
	
	public TUsers() {
		super();
	}
	
	
	/**
	 * Fills every field except id, which stays 0.
	 */
	public TUsers(String order_id, String order_name, int num, String hang_id,
			String suppliername, String partnumber) {
		super();
		this.order_id = order_id;
		this.order_name = order_name;
		this.num = num;
		this.hang_id = hang_id;
		this.suppliername = suppliername;
		this.partnumber = partnumber;
	}


	@Override
	public String toString() {
		// Lists the six column fields; id is left out.
		return "TUsers [order_id=" + order_id + ", order_name=" + order_name
				+ ", num=" + num + ", hang_id=" + hang_id + ", suppliername="
				+ suppliername + ", partnumber=" + partnumber + "]";
	}

	
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public String getPartnumber() {
		return partnumber;
	}


	public void setPartnumber(String partnumber) {
		this.partnumber = partnumber;
	}


	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getHang_id() {
		return hang_id;
	}

	public void setHang_id(String hang_id) {
		this.hang_id = hang_id;
	}

	public String getSuppliername() {
		return suppliername;
	}

	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}

}
