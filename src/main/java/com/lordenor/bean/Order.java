/*
 * Non-serializable holder of six public Strings for an install order.
 */
package com.lordenor.bean;

/**
 * 安装下单bean
 * 
 */
public class Order {
	
	public String value,BrandName,ParaName,SendInstallNo,TypeName,text;
}
