/*
 * Serializable holder of an attachment's suffix, path, name and size, all as Strings.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 上传的文件
 * 
 */
public class WordBean implements Serializable {
	
	public String AttachSuffix;
	public String AttachPath;
	public String AttachName;
	public String AttachSize;
	
	public void WordBean() {
	}
}
