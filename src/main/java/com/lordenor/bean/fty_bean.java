/*
 * Serializable holder of public Strings: bank, contact and audit fields, plus usercode and
 * createdate.
 */
package com.lordenor.bean;

import java.io.Serializable;

public class fty_bean implements Serializable {
    public String id;

    public String ftyname,ftyaddress,legalperson,bankname,bankaccno,ftycontact,ftycontacttel,ftycontactmobile,isaudit,auditer,auditDate;

    //提现申请表中的用户
    public String usercode,createdate;
}
