package com.lordenor.newEntrust.bean;

/**
 * 产品类别（价格表）
 */
public class PurchaseVo {
	private String code;
	private String text;
	private String price;
	private String unit;
	private String image;

	public PurchaseVo(String code, String text, String price, String unit, String image) {
		this.code = code;
		this.text = text;
		this.price = price;
		this.unit = unit;
		this.image = image;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getImage() {
		return image;
	}
}
