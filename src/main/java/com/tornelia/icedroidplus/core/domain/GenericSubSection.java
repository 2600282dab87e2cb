/*
 * Holds a single public sectionName, null until assigned.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * A sub-section of the property information, listed by name.
 */
public class GenericSubSection {
    public final static String TAG = "GenericSubSection";

    public String sectionName;
}
