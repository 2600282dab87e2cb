/*
 * Wraps a BigDecimal and formats it with GlobalSettings' locale at each call, so the symbol and
 * separators follow the current setting.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * A price in the hotel's currency.
 */
public class Money implements Serializable {
    public BigDecimal value;

    public Money(BigDecimal value) {
        this.value = value;
    }

    /**
     * The value in the hotel's currency, e.g. "$12.50" for the en_US locale.
     */
    public String toCurrencyString() {
        // Rounds half-even to the currency's digits: 12.505 formats as 12.50.
        return NumberFormat.getCurrencyInstance(GlobalSettings.getInstance().getLocale()).format(value);
    }
}
