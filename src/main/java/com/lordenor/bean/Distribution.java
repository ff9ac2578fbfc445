/*
 * Serializable holder for one delivery-and-installation order, with contact fields for link,
 * receiver, team and pickup; the nested Workervalue, InstallProcess and Apprise hold its fees,
 * installation progress and customer scores.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 配送安装单（sendInstall）及其费用、进度、评价
 */
public class Distribution implements Serializable {
	public String No;
	public String OrderNo;
	public String OrderId;
	public String Status;
	public String qcchanged;
	/**
	 * The one boolean field of the order; its other status fields are strings.
	 */
	public boolean IsBatches;
	public String LinkMan, LinkAddress, LinkTel;
	public String ProductSource;
	public String ReceiveName, ReceiveMan, ReceiveTel;
	public String TeamName, TeamMan, TeamTel;
	public String PickupMan, PickupAddress, PickupTel;

	/** 费用信息 */
	public static class Workervalue implements Serializable {
		public String PayPass;
		public String MasterOutAccPayStatus;
		public String DaiShouPayStatus;
		public String Accessory;
		public String MasterOutAcc;
		public String TotalMoney;
		public String SumDaiShou;

		@Override
		public String toString() {
			return "Workervalue [PayPass=" + PayPass + ", MasterOutAccPayStatus=" + MasterOutAccPayStatus
					+ ", DaiShouPayStatus=" + DaiShouPayStatus + ", Accessory=" + Accessory + ", MasterOutAcc="
					+ MasterOutAcc + ", TotalMoney=" + TotalMoney + ", SumDaiShou=" + SumDaiShou + "]";
		}
	}

	/** 安装进度 */
	public static class InstallProcess implements Serializable {
		/**
		 * Progress steps are stored as strings, not booleans.
		 */
		public String IsRead, IsCall, IsStart, IsFinish, IsUpLoadImg;
		public String Content;
		public String UpReceiving;
		public String Score;
	}

	/** 客户评价 */
	public static class Apprise implements Serializable {
		/**
		 * Five separate customer scores, each a float.
		 */
		public float scoreclean, scoreintime, scoremanner, scorequality, scorestandard;
		public String content;
	}
}
