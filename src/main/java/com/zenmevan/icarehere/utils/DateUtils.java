/*
 * Gets today's date and converts UTC time strings to local time, formatting each through a fresh
 * SimpleDateFormat built from one of the pattern constants or from a caller-supplied pattern.
 * GetLocalTime parses its input in UTC and formats the result in the device's default zone.
 */
package com.zenmevan.icarehere.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    static final String monthDayYearFormat = "MM-dd-yyyy";
    static final String defaultFormat = "MM-dd-yyyy";
    static final String monthDayYearSlashesFormat = "MM/dd/yyyy";
    static final String simpleDateTimeFormat = "MM/dd/yyyy | h:mm a";
    static final String simplifiedDateTimeFormat = "MM/dd/yy h:mm a";
    static final String dayMonthTextYearFormat = "d-MMM-yy";
    static final String monthDayTimeFormat = "MM/dd/yyyy hh:mm:ss";
    static final String fullMonthDayTimeFormat = "MM/dd/yyyy hh:mm:ss a";
    static final String timeFormat = "h:mm a";
    static final String dayTextFormat = "E, dd MMM yyyy";

    public static String getCurrentDate() {
        return getCurrentDate(DateUtils.monthDayYearFormat);
    }

    /**
     * The current instant is formatted in the device's default time zone and locale.
     */
    static String getCurrentDate(String stringFormat) {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat spl = new SimpleDateFormat(stringFormat, Locale.getDefault());
        return spl.format(c.getTime());
    }

    public static String GetLocalTime(String utcStringTime, String systemDateFormat, String requestedFormat) {

        // The input must be non-null because equals is called on it directly. An empty string is
        // returned as-is without any parsing.
        if (utcStringTime.equals(""))
            return utcStringTime;

        // Parsing uses the English locale and UTC, so month names and AM/PM markers in the input
        // are read in English, and the input is read as a UTC clock value.
        SimpleDateFormat timeFormat = new SimpleDateFormat(systemDateFormat, Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        try {
            d = timeFormat.parse(utcStringTime);
        } catch (ParseException e) {
            Log.d("Robin","Error getting local time: "+e.getLocalizedMessage());
        }
        Calendar cal = timeFormat.getCalendar();

        if (d != null)
            cal.setTime(d);

        // No time zone is set on this formatter, so it renders the UTC instant in the device zone.
        // With pattern "HH:mm", input "14:30" and output "h:mm a", a device at UTC+2 gets "4:30
        // PM".
        SimpleDateFormat requestedTimeFormat = new SimpleDateFormat(requestedFormat, Locale.getDefault());

        return requestedTimeFormat.format(cal.getTime());
    }
}
