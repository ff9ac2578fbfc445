/*
 * Holds the installation team list response as public fields that fastjson fills by name. list
 * gives one row per team, totalcount bounds the page number used for paging, and teamusers
 * supplies the location opened on a tap.
 */
package com.lordenor.installation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类说明:安装队列
 */
public class MyInstallationList implements Serializable {

	public ArrayList<ListV> list;
	public int totalcount;
	public String status = null;

	public static final class ListV implements Serializable {

		public String teamno, linkman, teamname, linkmanphone, address, id,dis,city,
				pro, street, linkmantel,pos;
		public ArrayList<Serviceareas> serviceareas;
		public ArrayList<Servicetype> servicetype;
		public ArrayList<Workertype> workertype;
		public ArrayList<Teamusers> teamusers;
		/**
		 * 类说明:安员服务区域
		 */
		public static final class Serviceareas implements Serializable {
			public String range, pro, city, dis,address;
		}

		/**
		 * 类说明: 安装队服务类型
		 */
		public static final class Servicetype implements Serializable {
			public String code, name;
		}

		/**
		 * 类说明:安装员
		 */
		public static final class Workertype implements Serializable {
			public String code, name;
		}

		/**
		 * 类说明:安装队列师父
		 */
		public static final class Teamusers implements Serializable {
			/**
			 * x and y are passed on as the intent's x and y extras; an empty or null x means no
			 * location screen opens.
			 */
			public String code, name, date, x, y, addr, time;
		}

	}
}
