package com.lordenor.examine;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MasterListVo implements Serializable{   
	public String id;  //主键 
	public String usercode;  //用户ID
	public String username;  //姓名
	public String special;  //特长
	public String specialname;  //特长名称
	public String worktype;  //师傅类型--需要字典翻译
	public String servicetype;  //服务类别--需要字典翻译
	public String areas;  //地区
	public String idcard;  //身份证ID
	public String emermobile;  //紧急联系电话
	public String createdate;  //创建时间
	public String creditcart;  //银行账号
	public String creditname;  //银行账号姓名
	public String creditno;  //卡类别
	public String worktyperemark;  //师傅类型备注
	public String servicetyperemark;  //服务类别备注
	public String isaudit;  //是否已审核
	

}
