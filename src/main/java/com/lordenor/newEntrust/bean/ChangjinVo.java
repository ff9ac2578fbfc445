package com.lordenor.newEntrust.bean;

/**
 * 安装场景 / 维修类别 / 产品类型
 */
public class ChangjinVo {
	private String code;
	private String remark;
	private String imagebig;
	private String imagesmall;
	private String text;

	public ChangjinVo(String code, String remark, String imagebig,
			String imagesmall, String text) {
		this.code = code;
		this.remark = remark;
		this.imagebig = imagebig;
		this.imagesmall = imagesmall;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getRemark() {
		return remark;
	}

	public String getImagebig() {
		return imagebig;
	}

	public String getImagesmall() {
		return imagesmall;
	}

	public String getText() {
		return text;
	}
}
