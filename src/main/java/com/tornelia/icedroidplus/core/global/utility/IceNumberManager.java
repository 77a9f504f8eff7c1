/*
 * Formats a whole number with the grouping of the app's locale; 12345 prints as 12,345 in an
 * English locale.
 */
package com.tornelia.icedroidplus.core.global.utility;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers for display in the app's locale.
 */
public class IceNumberManager {
    public static String formatNumber(long number) {
        GlobalSettings settings = GlobalSettings.getInstance();
        // Uses the device locale until GlobalSettings has a context.
        Locale locale = settings.context != null ? settings.getLocale() : Locale.getDefault();
        return NumberFormat.getIntegerInstance(locale).format(number);
    }
}
