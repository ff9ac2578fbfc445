/*
 * Serializable holder for one acceptance form: signature image, fields for checked items, remarks,
 * damaged quantity and a float rating.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 验收单（apprise2）
 */
public class Apprise2 implements Serializable {
	public String signimg;
	public String chaixiang, posunchaixiang, bujiansunhuai, biangen, yanshiok, guhuasj, jianyanbz, lingjianyj, buhegexiang;
	public String apprisermk, buhegermk, biangenremark;
	public String sunhuaiqty;
	public float apprise;

	@Override
	public String toString() {
		return "Apprise2 [signimg=" + signimg + ", chaixiang=" + chaixiang + ", posunchaixiang=" + posunchaixiang
				+ ", bujiansunhuai=" + bujiansunhuai + ", biangen=" + biangen + ", yanshiok=" + yanshiok
				+ ", guhuasj=" + guhuasj + ", jianyanbz=" + jianyanbz + ", lingjianyj=" + lingjianyj
				+ ", buhegexiang=" + buhegexiang + ", sunhuaiqty=" + sunhuaiqty + ", apprise=" + apprise + "]";
	}
}
