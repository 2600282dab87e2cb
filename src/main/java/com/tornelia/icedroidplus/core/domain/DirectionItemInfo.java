/*
 * Holds one public destination field, null until set.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * A map location the guest can get directions to.
 */
public class DirectionItemInfo {
    public final static String TAG = "DirectionItemInfo";

    public String directionTo;
}
