/*
 * Names the two kinds of store a store screen can show.
 */
package com.tornelia.icedroidplus.core.enums;

/**
 * The kind of store the store screen shows. Dining stores follow their menu times.
 */
public enum StoreType {
    DINING, RETAIL
}
