/*
 * Serializable record of send-install audit data as public Strings, with a static nested checkBean
 * for the lowercase-named check fields.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 *装单验收实体类
 * 
 */
public class Yanshou implements Serializable {
	public String SendInstallNo;
	public String SendInstallComputeDate;
	public String UserName;
	public String CreateDate;
	public String AuditStatus;
	public String AuditName;
	public String AuditDate;
	public String Receivingfile;
	
	/**
	 * Static nested, so it can be created without a Yanshou instance.
	 */
	public static class checkBean implements Serializable{
		public String sendinstallno,auditstatus,auditdate,teamno,qctype,createperson,auditperson,status,auditrole,receivingfile,createdate;
		@Override
		public String toString() {
			// Prints only four of its eleven fields.
			return "checkBean [sendinstallno=" + sendinstallno
					+ ", auditstatus=" + auditstatus + ", createperson="
					+ createperson + ", status=" + status + "]";
		}
	}
}
