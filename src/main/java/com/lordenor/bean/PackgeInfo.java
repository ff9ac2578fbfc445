/*
 * Serializable holder of five public String fields and nothing else.
 */
package com.lordenor.bean;

import java.io.Serializable;

public class PackgeInfo implements Serializable {
    public String pnname, socqty, suppliercqty, orderno, suppliername;

}
