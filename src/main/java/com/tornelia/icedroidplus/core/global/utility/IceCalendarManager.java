/*
 * Works out days and current times in the hotel's time zone, which getTimeZone takes from the
 * device default. Display text uses the locale held by GlobalSettings. getDate turns an instant
 * into a calendar day by formatting it as day text in one zone and parsing that text back in the
 * hotel zone.
 */
package com.tornelia.icedroidplus.core.global.utility;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the hotel sees them: in the hotel's time zone (the device's, unless a reservation
 * names its hotel's zone), shown in the app's locale.
 */
public class IceCalendarManager {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /** Now, in the hotel's time zone. */
    public static DateTime getInstance() {
        return new DateTime(DateTimeZone.forTimeZone(getTimeZone()));
    }

    /**
     * The day that the instant falls on in the given zone (the hotel's when null), as the start of
     * that day in the hotel's time zone, so dates from any zone compare and print as that day.
     */
    public static Date getDate(long millis, String timeZoneId) throws ParseException {
        // Locale.US keeps the day text in ASCII digits, so the same formatter can parse it back.
        SimpleDateFormat dayFormat = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        dayFormat.setTimeZone(timeZoneId == null ? getTimeZone() : TimeZone.getTimeZone(timeZoneId));
        String day = dayFormat.format(new Date(millis));
        // An instant at 23:30 UTC falls on the next day in a UTC+2 zone. That next day's text is
        // then parsed as its midnight in the hotel zone; without switching zones the result would
        // keep the earlier day.
        dayFormat.setTimeZone(getTimeZone());
        return dayFormat.parse(day);
    }

    public static String printHotelDateTimeForDisplay(Date date, String format) {
        SimpleDateFormat displayFormat = new SimpleDateFormat(format, GlobalSettings.getInstance().getLocale());
        displayFormat.setTimeZone(getTimeZone());
        return displayFormat.format(date);
    }

    /**
     * Formats exactly as printHotelDateTimeForDisplay does.
     */
    public static String departureDateDisplay(Date date, String format) {
        return printHotelDateTimeForDisplay(date, format);
    }
}
