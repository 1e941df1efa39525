// Stand-in for Realm's RealmQuery (the 2.3-4.x API the code uses): filters, sorts and de-duplicates rows of the in-memory
// Realm stand-in, reading the named fields by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Rows are fixed when where() is called, so rows added or deleted afterwards are not seen, unlike
 * Realm, whose queries read the database when they run.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final List<E> rows;

    RealmQuery(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    // '*' matches any characters, '?' one character
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (String part : value.split("((?<=[*?])|(?=[*?]))")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        Pattern pattern = Pattern.compile(regex.toString(),
                Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
        List<E> matching = new ArrayList<>();
        for (E row : rows) {
            // Any field is matched through its toString(), unlike Realm, which accepts like() only
            // on string fields.
            Object fieldValue = value(row, fieldName);
            if (fieldValue != null && pattern.matcher(fieldValue.toString()).matches()) {
                matching.add(row);
            }
        }
        return new RealmQuery<>(realm, matching);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, new ArrayList<>(rows));
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAll().sort(fieldName, sortOrder);
    }

    // keeps the first row of each distinct value
    public RealmResults<E> distinct(String fieldName) {
        return distinct(fieldName, new String[0]);
    }

    public RealmResults<E> distinct(String firstFieldName, String... remainingFieldNames) {
        Set<List<Object>> seen = new HashSet<>();
        List<E> distinct = new ArrayList<>();
        for (E row : rows) {
            List<Object> key = new ArrayList<>();
            key.add(value(row, firstFieldName));
            for (String fieldName : remainingFieldNames) {
                key.add(value(row, fieldName));
            }
            if (seen.add(key)) {
                distinct.add(row);
            }
        }
        return new RealmResults<>(realm, distinct);
    }

    static Object value(Object row, String fieldName) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + row.getClass().getSimpleName());
    }
}
