package com.lordenor.newPay;

/**
 * 付款明细行
 */
public class AlipayVo {
	public String typename;
	public String paramname;
	public String num;
	public String price;
	public String sum;
	public String remark;

	public AlipayVo(String typename, String paramname, String num, String price, String sum, String remark) {
		this.typename = typename;
		this.paramname = paramname;
		this.num = num;
		this.price = price;
		this.sum = sum;
		this.remark = remark;
	}
}
