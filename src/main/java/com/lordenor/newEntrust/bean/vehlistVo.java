package com.lordenor.newEntrust.bean;

/**
 * 配送车型
 */
public class vehlistVo {
	private String value;
	private String text;
	private String price;

	public vehlistVo(String value, String text, String price) {
		this.value = value;
		this.text = text;
		this.price = price;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public String getPrice() {
		return price;
	}
}
