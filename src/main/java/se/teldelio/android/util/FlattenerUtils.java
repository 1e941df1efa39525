/*
 * Converts lists to and from the comma-bracketed single string. flat writes a leading comma and a
 * comma after each element; the unflat methods split on commas and drop empty pieces, so the outer
 * commas and an empty or null string give nothing back.
 */
package se.teldelio.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored in one SQLite column as ",a,b,c," (empty list: ""), so that a
 * member can be found with LIKE '%,a,%'.
 */
public class FlattenerUtils {

    private FlattenerUtils() {
    }

    public static String flatInteger(List<Integer> list) {
        return flat(list);
    }

    public static String flatString(List<String> list) {
        return flat(list);
    }

    public static List<Integer> unflatInteger(String flat) {
        List<Integer> list = new ArrayList<>();
        for (String item : unflatString(flat)) {
            // Throws NumberFormatException when a piece is not a whole number.
            list.add(Integer.valueOf(item));
        }
        return list;
    }

    public static List<String> unflatString(String flat) {
        List<String> list = new ArrayList<>();
        if (flat != null) {
            // For ",a,b," split yields "", "a", "b" (the trailing empty piece is dropped by
            // split), and the leading empty piece is skipped, giving [a, b].
            for (String item : flat.split(",")) {
                if (!item.isEmpty()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static List<String> unflatActivityType(String flat) {
        return unflatString(flat);
    }

    public static List<String> unflatFacilityType(String flat) {
        return unflatString(flat);
    }

    public static List<String> unflatAccessibilityType(String flat) {
        return unflatString(flat);
    }

    private static String flat(List<?> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(",");
        for (Object item : list) {
            sb.append(item).append(',');
        }
        return sb.toString();
    }
}
