// Stand-in for Realm's RealmMigration: moves a schema from one version to the next.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
