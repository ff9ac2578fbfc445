package com.lordenor.bean;

import java.io.Serializable;

/**
 * 我的信息
 *
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String usercode, idcard, realname, mobile;//工号，身份证号码，真实姓名

    /**
     * 钱包余额 账面余额 可提现金额
     */
    public String cebalance, cashbalance, cashaccount;//钱包余额 账面余额 可提现金额

    /**
     * 开户名 开户行号 开户行名称
     */
    public String bankcode, bankname, username;//帐户名 银行代码 银行名称

    public String addr;

    /**
     * 是否支付 = ifbind
     */
    public String paymode, ifbind, getcash, gethrs;//绑定否 是否提现 提现描述

    public String job;

    public String paytime;//提现日期

    public String openid;

    public String organizename;
}
