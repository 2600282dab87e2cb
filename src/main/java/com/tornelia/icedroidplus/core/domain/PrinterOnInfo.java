/*
 * Three public string fields, each null until set; nothing here checks the address.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * A printer the guest can print to: its owner, model and address.
 */
public class PrinterOnInfo {
    public final static String TAG = "PrinterOnInfo";

    public String organizationName;
    public String printerModel;
    public String address;
}
