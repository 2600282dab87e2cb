/*
 * Holds one public itemName, null until assigned.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * An item of an information sub-section, listed by name.
 */
public class SectionItemDetail {
    public final static String TAG = "SectionItemDetail";

    public String itemName;
}
