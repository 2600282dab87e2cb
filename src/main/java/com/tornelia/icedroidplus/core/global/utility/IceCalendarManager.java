/*
 * Converts between hotel-local times and strings. Every zone choice goes through getTimeZone,
 * which uses the hotel's zone name, then its offset, then the device default; getDateTimeZone
 * wraps that for Joda and falls back to a zero-offset zone. Strings are parsed with Joda
 * formatters in DEFAULT_LOCALE, so English AM/PM text reads the same on any device. Display output
 * uses SimpleDateFormat or java.text.DateFormat in the GlobalSettings locale, optionally with CLDR
 * best patterns. The print methods that take a string first check it with isStringValidDateTime
 * and return an empty string when it does not parse.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.text.format.DateFormat;

import com.tornelia.icedroidplus.core.domain.HotelInformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class IceCalendarManager {

    public static final String TAG = "IceCalendarManager";
    /**
     * Fixed locale for parsing and for hard-coded output, so month names and AM/PM markers never
     * follow the device language.
     */
    public static final Locale DEFAULT_LOCALE = Locale.US;

    /**
     * Creates a new DateTime instance with the second and milliseconds piece removed
     *
     * @return DateTime
     */
    public static DateTime getInstance() {
        // Truncates to whole minutes, so 10:15:42.318 becomes 10:15:00.000 and two instances taken
        // in the same minute in the hotel zone are equal.
        return new DateTime(getDateTimeZone()).withSecondOfMinute(0).withMillisOfSecond(0);
    }

    /**
     * Creates a new DateTime instance with the second and milliseconds piece removed
     *
     * @param timeZone the time zone to use for the calendar
     * @return DateTime
     */
    public static DateTime getInstance(TimeZone timeZone) {
        // A null zone falls back to the hotel zone instead of failing.
        if (timeZone != null) {
            return new DateTime(DateTimeZone.forTimeZone(timeZone)).withSecondOfMinute(0).withMillisOfSecond(0);
        } else {
            return getInstance();
        }
    }

    /**
     * Gets an instance for UTC
     *
     * @return
     */
    public static DateTime getUTCInstance() {
        // Ignores hotel settings entirely; the result is minute-truncated like the other
        // factories.
        return new DateTime(DateTimeZone.UTC).withSecondOfMinute(0).withMillisOfSecond(0);
    }

    /**
     * Returns DateTimeZone
     *
     * @return DateTimeZone of the current hotel instance
     */
    public static DateTimeZone getDateTimeZone() {
        DateTimeZone dateTimeZone;

        try {
            // Joda's forTimeZone throws IllegalArgumentException for an ID it cannot map, for
            // example an unusual offset string set by getTimeZone. The fallback is a zone with
            // zero offset, no daylight time and ID "UTC", so callers always get a zone rather than
            // an exception.
            dateTimeZone = DateTimeZone.forTimeZone(getTimeZone());
        } catch (IllegalArgumentException e) {
            dateTimeZone = DateTimeZone.forTimeZone(new TimeZone() {
                @Override
                public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds) {
                    return 0;
                }

                @Override
                public int getRawOffset() {
                    return 0;
                }

                @Override
                public void setRawOffset(int offsetMillis) {

                }

                @Override
                public boolean useDaylightTime() {
                    return false;
                }

                @Override
                public boolean inDaylightTime(Date date) {
                    return false;
                }

                @Override
                public String getID() {
                    return "UTC";
                }
            });
        }

        return dateTimeZone;
    }

    /**
     * Returns TimeZone
     *
     * @return TimeZone of the current hotel instance
     */
    public static TimeZone getTimeZone() {
        // Priority order: a named hotel zone first, then a raw offset, then the device default
        // when the hotel has neither.
        if (HotelInformation.getInstance().timeZone != null) {
            return TimeZone.getTimeZone(HotelInformation.getInstance().timeZone);
        } else if (HotelInformation.getInstance().timeZoneOffset != null) {
            // Java's TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an
            // unreadable offset silently becomes a zero offset here.
            TimeZone timeZone = TimeZone.getTimeZone(HotelInformation.getInstance().timeZoneOffset);
            // The returned zone reports the hotel's own offset string as its ID, and that ID is
            // what getDateTimeZone later passes to Joda.
            timeZone.setID(HotelInformation.getInstance().timeZoneOffset);
            return timeZone;
        } else {
            return TimeZone.getDefault();
        }
    }

    /**
     * Gets the simple date format with the given format and time zone instance
     *
     * @param format
     * @return
     */
    public static SimpleDateFormat getSimpleDateFormat(String format) {
        // The CLDR choice comes from GlobalSettings unless a caller passes it explicitly to the
        // overload.
        return getSimpleDateFormat(format, GlobalSettings.getInstance().shouldEnableCLDR);
    }

    /**
     * Gets the simple date format with the given format and time zone instance, also takes in a param for if CLDR should be used
     *
     * @param format
     * @param shouldEnableCLDR
     * @return
     */
    public static SimpleDateFormat getSimpleDateFormat(String format, boolean shouldEnableCLDR) {
        Locale locale = GlobalSettings.getInstance().getLocale();

        String patternToPass = format;

        if (shouldEnableCLDR) {
            // The format is treated as a skeleton: Android picks the locale's preferred order and
            // separators for those fields, so one skeleton can print day-first in one locale and
            // month-first in another.
            patternToPass = DateFormat.getBestDateTimePattern(locale, format);
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patternToPass, locale);
        // Without this the formatter would use the device zone, and hotel times would shift by the
        // difference between the two zones.
        simpleDateFormat.setTimeZone(getTimeZone());
        return simpleDateFormat;
    }

    /**
     * Method to get Joda's DateTimeFormatter for converting Strings to DateTime objects. The
     * hotel's strings carry English AM/PM markers, so they are read in DEFAULT_LOCALE whatever
     * the device's locale.
     *
     * @param dateTimeFormat
     * @return
     */
    public static DateTimeFormatter getDateTimeFormat(String dateTimeFormat) {
        // Strings without zone information are read as hotel-local wall time.
        return DateTimeFormat.forPattern(dateTimeFormat).withZone(getDateTimeZone()).withLocale(DEFAULT_LOCALE);
    }

    /**
     * Method to get a Joda DataTimeFormatter for formatting DateTime objects to a string to be printed to an ICS file
     *
     * @param dateTimeFormat
     * @return
     */
    public static DateTimeFormatter getDateTimeFormatICS(String dateTimeFormat) {
        // Builds the same formatter as getDateTimeFormat, so ICS text is written in hotel time
        // with US names and markers.
        return DateTimeFormat.forPattern(dateTimeFormat).withZone(getDateTimeZone()).withLocale(DEFAULT_LOCALE);
    }

    /**
     * Method to get Joda's DateTimeFormatter for converting Strings to DateTime objects and also passing in a locale
     *
     * @param dateTimeFormat
     * @return
     */
    public static DateTimeFormatter getDateTimeFormatWithLocale(String dateTimeFormat) {
        // Uses the app locale, so localized month and day names in the input can be parsed.
        return DateTimeFormat.forPattern(dateTimeFormat).withZone(getDateTimeZone()).withLocale(GlobalSettings.getInstance().getLocale());
    }

    /**
     * Method to display a hotel datetime for display on either App or Moxci
     *
     * @param dateTime
     * @param format
     * @return
     */
    public static String printHotelDateTimeForDisplay(DateTime dateTime, String format) {
        // Applies the global CLDR setting, so the pattern may be rearranged for the locale before
        // printing.
        return getSimpleDateFormat(format).format(dateTime.toDate());
    }

    /**
     * Method to print a DateTime for display
     *
     * @param dateTime
     * @param simpleDateFormat
     * @return
     */
    public static String printDateTimeForDisplay(DateTime dateTime, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(dateTime.toDate());
    }

    /**
     * Method to print a DateTime for display
     *
     * @param dateTime
     * @param format
     * @return
     */
    public static String printDateTimeForDisplay(DateTime dateTime, String format) {
        return getSimpleDateFormat(format).format(dateTime.toDate());
    }

    /**
     * Method to parse a DateTime and return it as its time zone
     *
     * @param dateTimeStr
     * @param format
     * @return
     */
    public static String printDateTimeForDisplay(String dateTimeStr, String format) {
        String returnValue = "";
        // The string is parsed twice, once to validate and once here; input that fails yields an
        // empty string, never an exception.
        if (isStringValidDateTime(dateTimeStr, format)) {
            DateTimeFormatter dateTimeFormat = IceCalendarManager.getDateTimeFormat(format);
            DateTime dateTime = dateTimeFormat.parseDateTime(dateTimeStr);
            // Reads with the same pattern in US locale but prints in the app locale, possibly
            // CLDR-rearranged, so names and markers come out translated.
            returnValue = getSimpleDateFormat(format).format(dateTime.toDate());
        }
        return returnValue;
    }

    /**
     * Method to take in an AM/PM marker and print it again in the current locale
     *
     * @return
     */
    public static String printAmPmForDisplay(String rawValue) {
        // Parses with pattern "a" in US locale, so "PM" gives a DateTime with only the half-day
        // set; reprinting in the app locale yields that locale's marker. There is no validation
        // here, so text Joda cannot read throws IllegalArgumentException to the caller.
        DateTimeFormatter dateTimeFormat = getDateTimeFormat("a");
        DateTime dateTime = dateTimeFormat.parseDateTime(rawValue);
        return dateTimeFormat.withLocale(GlobalSettings.getInstance().getLocale()).print(dateTime);
    }

    /**
     * Method to print out a date with the correct locale
     *
     * @param dateTime
     * @return
     */
    public static String printDateWithLocale(DateTime dateTime) {
        // SHORT style lets the locale decide the field order and separators; the date is taken in
        // the hotel zone.
        java.text.DateFormat dateFormatForLocale = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, GlobalSettings.getInstance().getLocale());
        dateFormatForLocale.setTimeZone(getTimeZone());
        return dateFormatForLocale.format(dateTime.toDate());
    }

    /**
     * Method to take in a String and attempts to return it as a locale based date
     *
     * @param dateTimeStr
     * @param format
     * @return
     */
    public static String printDateWithLocale(String dateTimeStr, String format) {
        String returnValue = "";
        if (isStringValidDateTime(dateTimeStr, format)) {
            DateTimeFormatter dateTimeFormat = getDateTimeFormat(format);
            DateTime dateTime = dateTimeFormat.parseDateTime(dateTimeStr);
            // Parses the string as hotel time in US locale, then hands the result to the DateTime
            // overload for short-date output.
            returnValue = IceCalendarManager.printDateWithLocale(dateTime);
        }
        return returnValue;
    }

    /**
     * Method to print a time with the correct local
     *
     * @param dateTime
     * @return
     */
    public static String printTimeWithLocale(DateTime dateTime) {
        // In-room devices with an explicit 24 hour setting use that setting; otherwise the locale's short time format is used
        if (GlobalSettings.getInstance().isInRoomDevice && GlobalSettings.getInstance().has24HourBeenSet()) {
            // Only on in-room devices whose 24-hour choice has been set explicitly; the two
            // patterns below are fixed and not CLDR-adjusted unless the global flag is on.
            IceLogger.d(TAG, "follow in room path");
            if (GlobalSettings.getInstance().is24Hour()) {
                return getSimpleDateFormat("H:mm").format(dateTime.toDate());
            } else {
                return getSimpleDateFormat("h:mm a").format(dateTime.toDate());
            }
        } else {
            // Otherwise the locale decides both the 12/24-hour style and the layout, in the hotel
            // zone.
            java.text.DateFormat dateFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, GlobalSettings.getInstance().getLocale());
            dateFormat.setTimeZone(getTimeZone());

            return dateFormat.format(dateTime.toDate());
        }
    }

    /**
     * Method to print a dateTime object with the correct locale
     *
     * @param context
     * @param dateTime
     * @return
     */
    public static String printDateTimeWithLocale(Context context, DateTime dateTime) {
        boolean is24Hour;

        // In-room devices with an explicit setting use it; all others follow the system 24-hour
        // preference read through the context.
        if (GlobalSettings.getInstance().isInRoomDevice && GlobalSettings.getInstance().has24HourBeenSet()) {
            is24Hour = GlobalSettings.getInstance().is24Hour();
        } else {
            is24Hour = DateFormat.is24HourFormat(context);
        }

        // Only the field letters matter, because CLDR is forced on below; the slashes and order
        // are replaced by the locale's own, e.g. "dd/MM/yy h:mm a" for a 12-hour device.
        String dateFormatToUse = "dd/MM/yy ";

        if (is24Hour) {
            dateFormatToUse += "H:mm";
        } else {
            dateFormatToUse += "h:mm a";
        }

        return getSimpleDateFormat(dateFormatToUse, true).format(dateTime.toDate());
    }

    /**
     * Method to take in a String and attempt to print it as a local based date and time
     *
     * @param timeStr
     * @return
     */
    public static String printTimeWithLocale(String timeStr) {
        String returnValue = "";
        // Accepts only 12-hour English time such as "7:05 PM"; Joda fills the missing date with
        // its default of 1970-01-01 in the hotel zone before the time is reprinted.
        if (isStringValidDateTime(timeStr, "h:mm a")) {
            DateTimeFormatter dateTimeFormat = getDateTimeFormat("h:mm a");
            DateTime dateTime = dateTimeFormat.parseDateTime(timeStr);
            returnValue = printTimeWithLocale(dateTime);
        }
        return returnValue;
    }

    /**
     * @param dateTime
     * @param dateTimeFormat
     * @return
     */
    public static String printDateTimeWithLocale(DateTime dateTime, String dateTimeFormat) {
        // Despite the name, the locale comes from GlobalSettings through getSimpleDateFormat, and
        // the pattern may be CLDR-adjusted.
        return getSimpleDateFormat(dateTimeFormat).format(dateTime.toDate());
    }

    /**
     * Validates if a string can be parsed to a date
     *
     * @param dateTimeStr
     * @return
     */
    private static boolean isStringValidDateTime(String dateTimeStr, String dateTimeFormat) {
        boolean returnValue = false;
        // Any exception from building the formatter or parsing is logged and turned into false, so
        // callers only need to check the result.
        try {
            DateTimeFormatter formatter = getDateTimeFormat(dateTimeFormat);
            formatter.parseDateTime(dateTimeStr);
            returnValue = true;
        } catch (Exception exception) {
            IceLogger.e(TAG, exception.getMessage());
        }
        return returnValue;
    }

    public static String printDateTime(DateTime dateTime) {
        // Full timestamp with milliseconds and numeric zone offset in US locale, useful for logs
        // where the exact hotel-zone instant matters.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd h:mm:ss:S a Z", DEFAULT_LOCALE);
        simpleDateFormat.setTimeZone(getTimeZone());
        return simpleDateFormat.format(dateTime.toDate());
    }

    /**
     * This method should only be used when a dateTime format needs to be hard coded
     *
     * @param dateTime
     * @param dateFormat
     * @return
     */
    public static String printDateTime(DateTime dateTime, String dateFormat) {
        // The pattern is used as given, in US locale and the hotel zone, with no CLDR rearranging.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, DEFAULT_LOCALE);
        format.setTimeZone(getTimeZone());

        return format.format(dateTime.toDate());
    }
}
