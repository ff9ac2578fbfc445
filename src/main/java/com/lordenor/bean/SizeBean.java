/*
 * Serializable order row of public Strings: number, client and contact, service, measure status
 * with its descriptions, and payment data.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 下单bean
 */
public class SizeBean implements Serializable {
    public String No;

    public String client;
    public String date;
    public String addtime;

    public String phone;

    public String addr;

    public String servicename;

    public String servicetype;

    public String measuretime;

    public String measurestatus, measurestatusdesc, isred, isreddesc;//测量员状态

    public String paystatue;//支付状态

    public String money;//价格

    public String paydate;//支付日期

    /**
     * An explicit UID keeps earlier serialized forms readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;
}
