/*
 * One public name field, null until set.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * A floor plan of the property, listed by name.
 */
public class FloorPlanInfo {
    public final static String TAG = "FloorPlanInfo";

    public String name;
}
