/*
 * Date helpers for stays: converting calendar dates to midnight in a zone, falling back to the
 * calendar manager's zone, counting nights, formatting a stay period with Android DateUtils, and
 * testing whether checkout is near.
 */
package com.tornelia.icedroidplus.core.mobilekey.util

import android.content.Context
import android.text.format.DateUtils
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

fun LocalDate.toJavaDate(tz: TimeZone): Date {
    // The calendar starts at the current instant, so every time field is zeroed and year is set
    // before day-of-year to land on that date's midnight.
    val calendar = Calendar.getInstance(tz, GlobalSettings.getInstance().locale)
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    calendar[Calendar.YEAR] = this.year
    calendar[Calendar.DAY_OF_YEAR] = this.dayOfYear
    return calendar.time
}

fun Reservation.parseHotelTimeZone(): TimeZone {
  return try {
    // Any throwable here falls back to the zone from IceCalendarManager.
    TimeZone.getTimeZone(hotel.timeZone)
  } catch (e: Throwable) {
    IceCalendarManager.getTimeZone()
  }
}

fun Instant.countNightsUntil(stayEndInstant: Instant, timeZone: TimeZone?): Int {
  // Get the proper tz
  val dateTimeZone = if (timeZone == null) DateTimeZone.getDefault()
  else DateTimeZone.forTimeZone(timeZone)
  // Get the start and end dates
  val startDate = org.joda.time.Instant.ofEpochMilli(toEpochMilli()).toDateTime(dateTimeZone).toLocalDate()
  // Both instants become local dates in one zone, so only calendar-day boundaries count.
  val endDate = org.joda.time.Instant.ofEpochMilli(stayEndInstant.toEpochMilli()).toDateTime(dateTimeZone).toLocalDate()
  // Get the duration of the stayInstants.
  val days: Int = Days.daysBetween(startDate, endDate).days
  // Same-day stays give zero days and are raised to one; 23:00 to 01:00 the next day also gives
  // one.
  return kotlin.math.max(days, 1)
}

/**
 * @param context The activity context so we can get the configuration details in order to display
 * internationalized dates.
 */
fun Instant.printPeriodStringTo(other: Instant, context: Context, timeZone: TimeZone?): String {
  // With a null timeZone this check uses the system default zone.
  val endsAtMidnight = ZonedDateTime.ofInstant(other, if (timeZone == null) ZoneId.systemDefault() else ZoneId.of(timeZone.id)).toLocalTime() == LocalTime.MIDNIGHT
  val formatter = Formatter(StringBuilder(50), Locale.US)
  // Both ends use the same zone to get epoch milliseconds.
  val startTimReal = this.toZonedEpochMilis(timeZone ?: IceCalendarManager.getTimeZone())
  // An end exactly at midnight gets one extra millisecond
  val endTimeReal = if (endsAtMidnight) other.toZonedEpochMilis(timeZone ?: IceCalendarManager.getTimeZone()) + 1
      else other.toZonedEpochMilis(timeZone ?: IceCalendarManager.getTimeZone())

  // formatDateRange takes an end exactly at midnight as the previous day, and the extra
  // millisecond keeps the end date shown.
  return DateUtils.formatDateRange(
          context,
          formatter,
          startTimReal,
          endTimeReal,
          DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH,
          timeZone?.id ?: ZoneId.systemDefault().id
  ).toString()
}

fun Instant.toZonedEpochMilis(timeZone: TimeZone): Long {
  // Whole seconds times 1000, so sub-second parts drop, for example 1500 ms becomes 1000.
  return this.atZone(ZoneId.of(timeZone.id)).toEpochSecond() * 1000
}

fun isCheckOutTimeDueSoon(checkOutTime: Instant?): Boolean {
  if (checkOutTime == null) return false
  val zoneId = ZoneId.systemDefault()
  val checkOutDateTime = checkOutTime.atZone(zoneId)
  val untilCheckOut = Duration.between(ZonedDateTime.now(zoneId), checkOutDateTime)
  // toHours truncates, so 2 h 59 min still counts, and a checkout already past gives a negative
  // value, which is true.
  return untilCheckOut.toHours() <= 2
}
