/*
 * Holds one public name field, null until set.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * A company of the hotel's consortium. Events are kept when their company equals companyName.
 */
public class CompanyInfo {

    public String companyName;
}
