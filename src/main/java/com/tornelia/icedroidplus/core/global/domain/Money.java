/*
 * Wraps a BigDecimal amount built from text, an int or a BigDecimal. add and multiply return plain
 * BigDecimal results, and the amount can be formatted either exactly or rounded for display.
 * Display reads the currency code, the code-or-symbol choice and the locale from GlobalSettings on
 * each call, so a settings change applies to the next string.
 */
package com.tornelia.icedroidplus.core.global.domain;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * An amount of money in the property's currency. A zero amount is held as BigDecimal.ZERO,
 * whatever scale it was written with, so that zero amounts are equal.
 */
public class Money {
    public BigDecimal value;

    public Money() {
        this(BigDecimal.ZERO);
    }

    /** An empty or null text is zero; any other text must be a number. */
    public Money(String amount) {
        // The text is trimmed first, so " 12.50 " reads as 12.50. Non-numeric text such as "12,50"
        // throws NumberFormatException.
        this(amount == null || amount.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(amount.trim()));
    }

    public Money(int amount) {
        this(BigDecimal.valueOf(amount));
    }

    public Money(BigDecimal amount) {
        // BigDecimal.equals compares scale, so 0 and 0.00 would differ; mapping every zero to
        // BigDecimal.ZERO makes them equal. Nonzero amounts keep their scale, so 1.0 and 1.00 stay
        // unequal.
        value = amount.signum() == 0 ? BigDecimal.ZERO : amount;
    }

    /**
     * The sum is a raw BigDecimal, not a Money, so a zero result here is not normalized.
     */
    public BigDecimal add(Money other) {
        return value.add(other.value);
    }

    public BigDecimal add(BigDecimal other) {
        return value.add(other);
    }

    public BigDecimal multiply(Money other) {
        return value.multiply(other.value);
    }

    public BigDecimal multiply(BigDecimal other) {
        return value.multiply(other);
    }

    /** The full-precision amount as plain digits, e.g. "26.8475". */
    public String toExactString() {
        return value.toPlainString();
    }

    /**
     * Rounded to the currency's digits in the property's locale, e.g. "$26.85", or with the code
     * in front ("USD 26.85") when the property uses currency codes.
     */
    public String toCurrencyString() {
        GlobalSettings settings = GlobalSettings.getInstance();
        // With no configured code the amount is treated as US dollars. A code that Currency does
        // not know throws IllegalArgumentException.
        Currency currency = Currency.getInstance(settings.currencyCode == null ? "USD" : settings.currencyCode);
        // Rounds half up to the currency's minor digits. For example, 26.8475 becomes 26.85 for a
        // two-digit currency and 27 for a currency with no minor unit.
        BigDecimal rounded = value.setScale(currency.getDefaultFractionDigits(), RoundingMode.HALF_UP);
        if (settings.useCurrencyCode) {
            return currency.getCurrencyCode() + " " + rounded.toPlainString();
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(settings.getLocale());
        format.setCurrency(currency);
        return format.format(rounded);
    }
}
