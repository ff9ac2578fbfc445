package com.lordenor.newEntrust.bean;

/**
 * 附加费用项（拆旧、运送、上楼）
 */
public class othersVo {
	public String code;
	public String name;
	public String text;
	public String price;
	public String unit;
	public String priceid;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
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

	public String getPriceid() {
		return priceid;
	}
}
