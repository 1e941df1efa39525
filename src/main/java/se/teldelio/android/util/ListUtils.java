/*
 * Small helpers that build or extend ArrayLists.
 */
package se.teldelio.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    private ListUtils() {
    }

    @SafeVarargs
    public static <T> ArrayList<T> asArrayList(T... items) {
        // Copied into a new ArrayList because Arrays.asList is fixed-size; the copy can grow and
        // shrink.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The list's items followed by the item. */
    public static <T> ArrayList<T> asArrayList(List<T> list, T item) {
        // The given list is copied, not changed.
        ArrayList<T> result = new ArrayList<>(list);
        result.add(item);
        return result;
    }

    public static <T> void addIfNotNull(List<T> list, T item) {
        if (item != null) {
            list.add(item);
        }
    }
}
