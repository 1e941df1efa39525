/*
 * Parses date strings in one of two fixed forms, chosen by string length, into Joda DateTime
 * values. It returns null for any other length and for any parse failure.
 */
package se.teldelio.android.util;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtils {

    private static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
    private static DateTimeFormatter formatter_2 = DateTimeFormat.forPattern("yyyy-MM-dd");

    // Disable default constructor
    private DateTimeUtils() {}

    public static DateTime toDateTime(String s) {
        DateTime dateTime = null;

        int len = s.length();
        // Length 10 fits "yyyy-MM-dd". Length 29 fits the full form: 10 characters of date, 1 for
        // T, 8 of time, 4 for milliseconds and 6 for an offset such as +01:00. A null s throws
        // NullPointerException here.
        switch (len) {
            case 10:
                dateTime = toDateTimeOfShortS(s);
                break;
            case 29:
                dateTime = toDateTimeOfLongS(s);
                break;
        }

        return dateTime;
    }

    private static DateTime toDateTimeOfLongS(String s) {
        DateTime dateTime;

        try {
            dateTime = formatter.parseDateTime(s);
        } catch (Exception e) {
            dateTime = null;
        }

        return dateTime;
    }

    private static DateTime toDateTimeOfShortS(String s) {
        DateTime dateTime;

        try {
            dateTime = formatter_2.parseDateTime(s);
        } catch (Exception e) {
            dateTime = null;
        }

        return dateTime;
    }
}
