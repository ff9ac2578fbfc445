/*
 * Holds a home-page scene code and its big image; the nested webUrl pairs a code with a URL.
 */
package com.lordenor.bean;

/**
 * 首页场景图（scenelist），webUrl 为首页链接（urllist）
 */
public class InstallBean {
	public String scenecode;
	public String bigimage;

	public static class webUrl {
		public String code;
		public String url;
	}
}
