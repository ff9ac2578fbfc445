package com.lordenor.orderForm;

/**
 * 订单中的产品
 */
public class Pro {
	private String id;
	private String name;
	private String count;
	private String price;
	private String imgurl;

	public Pro(String id, String name, String count, String price, String imgurl) {
		this.id = id;
		this.name = name;
		this.count = count;
		this.price = price;
		this.imgurl = imgurl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}
}
