// Stand-in for Realm's DynamicRealm: what a migration is handed; it holds the editable schema.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
