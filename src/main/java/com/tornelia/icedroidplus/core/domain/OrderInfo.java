/*
 * Public fields only; the date and time stay strings and price is a Money.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * A charge on the guest's folio. dueDate is "MM.dd.yy" and dueTime "h:mm a".
 */
public class OrderInfo {
    public final static String TAG = "OrderInfo";

    public String type;
    public String dueDate;
    public String dueTime;
    public Money price;
}
