// Stand-in for Realm's RealmResults: a list of rows found by a query of the in-memory Realm stand-in (a snapshot, not
// live).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * No write transaction is checked here, unlike Realm, which throws IllegalStateException when
     * this is called outside one.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = realm.delete(rows);
        rows.clear();
        return deleted;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, new ArrayList<>(rows));
    }

    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) RealmQuery.value(a, fieldName);
                Object y = RealmQuery.value(b, fieldName);
                int order = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                return sortOrder == Sort.DESCENDING ? -order : order;
            }
        });
        return new RealmResults<>(realm, sorted);
    }
}
