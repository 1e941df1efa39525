// Stand-in for Realm (realm-java's native store does not load on a desktop JVM): a small in-memory object store. Each
// model class has a table of plain objects; queries read fields by reflection; a transaction that throws is rolled back
// (rows added or deleted). Realm.init(Context) opens a fresh, empty store; closing an instance releases nothing, as the
// store holds no native handles.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Realm DEFAULT = new Realm();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        synchronized (DEFAULT) {
            DEFAULT.tables.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public void close() {
    }

    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : table(clazz)) {
            rows.add(clazz.cast(row));
        }
        return new RealmQuery<>(this, rows);
    }

    public synchronized void executeTransaction(Transaction transaction) {
        Map<Class<?>, List<RealmObject>> before = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // Restores rows only; field changes stay, unlike Realm, which reverts them.
            tables.clear();
            tables.putAll(before);
            throw e;
        }
    }

    /**
     * No write-transaction check here, unlike Realm, which throws IllegalStateException outside
     * one.
     */
    public synchronized <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    synchronized boolean delete(List<? extends RealmObject> rows) {
        boolean deleted = false;
        for (RealmObject row : rows) {
            List<RealmObject> table = table(row.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    deleted = true;
                    break;
                }
            }
        }
        return deleted;
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }
}
