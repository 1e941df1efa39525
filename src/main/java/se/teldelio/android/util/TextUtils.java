/*
 * Formats dates, elapsed times, category lists and layer slugs into display strings, mostly
 * through Android string resources and Joda-Time patterns. For a null DateTime the date helpers
 * return the literal text null rather than throwing.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.format.DateUtils;

import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.CategoriesResponse;

public class TextUtils {

    // "Time ago" static definitions
    private static final int SECOND = 1;
    /**
     * Unit sizes in seconds. MONTH is a flat 30 days and YEAR 365 days, so month and year counts
     * are approximate.
     */
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;
    private static final int WEEK = 7 * DAY;
    private static final int MONTH = 30 * DAY;
    private static final int YEAR = 365 * DAY;

    private TextUtils() {
    }

    /**
     * Picks a bucket from the whole seconds elapsed since dateTime and fills the matching string
     * resource. Times in the future give a negative difference and read as now. Examples: 3000 s
     * (50 min) is past 45 minutes, so it reads one hour ago; 10800 s gives 10800 / HOUR = 3 hours;
     * 100 days gives 8640000 / MONTH = 3 months.
     */
    public static String getHumanReadableDate(Context context, DateTime dateTime) {
        if (dateTime == null) return "null";

        long difference = DateTime.now().getMillis() - dateTime.getMillis();
        // Integer division truncates, so 1999 ms becomes 1 second.
        long seconds = difference / 1000;

        if (seconds <= 30) {
            return context.getString(R.string.time_now);
        } else if (seconds < MINUTE) {
            return String.format(context.getString(R.string.time_seconds_ago), seconds);
        } else if (seconds < 2 * MINUTE) {
            return context.getString(R.string.time_one_minute_ago);
        } else if (seconds <= 45 * MINUTE) {
            return String.format(context.getString(R.string.time_minutes_ago), seconds / MINUTE);
        } else if (seconds <= 90 * MINUTE) {
            return context.getString(R.string.time_one_hour_ago);
        } else if (seconds < 23 * HOUR) {
            return String.format(context.getString(R.string.time_hours_ago), seconds / HOUR);
        } else if (seconds < 36 * HOUR) {
            return context.getString(R.string.time_one_day_ago);
        } else if (seconds < 7 * DAY) {
            return String.format(context.getString(R.string.time_days_ago), seconds / DAY);
        } else if (seconds < 11 * DAY) {
            return context.getString(R.string.time_one_week_ago);
        } else if (seconds < 63 * DAY) {
            return String.format(context.getString(R.string.time_weeks_ago), seconds / WEEK);
        } else if (seconds < 570 * DAY) {
            return String.format(context.getString(R.string.time_months_ago), seconds / MONTH);
        } else if (seconds < 730 * DAY) {
            return context.getString(R.string.time_one_year_ago);
        } else {
            return String.format(context.getString(R.string.time_years_ago), seconds / YEAR);
        }
    }

    public static String printISO8601DateTime(DateTime dateTime) {
        if (dateTime == null) return "null";
        // ZZ prints the zone offset with a colon, for example +02:00.
        return dateTime.toString("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
    }

    public static String printShortDate(DateTime dateTime) {
        if (dateTime == null) return "null";
        // Month names are spelled out in the default locale.
        return dateTime.toString("d MMMM yyyy");
    }

    public static String printShortDateTime(DateTime dateTime) {
        if (dateTime == null) return "null";
        return dateTime.toString("d MMMM yyyy, H:mm");
    }

    /**
     * Joins the labels with a comma and a space, then lets commaEllipsize trim whole items to fit
     * ellipsisWidth in the given paint. The count of dropped items goes into the trailing
     * template. An empty list gives an empty string before ellipsizing.
     */
    public static String printCommaEllipsizedCategories(List<CategoriesResponse.Category> categories, TextPaint paint, float ellipsisWidth) {
        final StringBuilder strBuilder = new StringBuilder();
        final Iterator<CategoriesResponse.Category> iter = categories.iterator();
        CategoriesResponse.Category theCategory;

        while (iter.hasNext()) {
            theCategory = iter.next();

            if (iter.hasNext()) {
                strBuilder.append(theCategory.getLabel()).append(", ");
            } else {
                strBuilder.append(theCategory.getLabel());
            }
        }

        return android.text.TextUtils.commaEllipsize(strBuilder.toString(), paint, ellipsisWidth, "och 1 till", "och %d till").toString();
    }

    /**
     * For example, 3725 seconds formats as 1:02:05 and 65 seconds as 01:05.
     */
    public static String printElapsedTime(long elapsedSeconds) {
        return DateUtils.formatElapsedTime(elapsedSeconds);
    }

    /**
     * Null and unrecognized slugs both give an empty label.
     */
    public static String printChipLabel(String layerSlug) {
        if (layerSlug == null) {
            return "";
        }

        switch (layerSlug) {
            case "country":
                return "land";
            case "administrative_area_level_1":
                return "län";
            case "administrative_area_level_2":
                return "kommun";
            case "guide":
                return "naturkarta";
            default:
                return "";
        }
    }
}
