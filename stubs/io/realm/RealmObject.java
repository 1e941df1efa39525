// Stand-in for Realm's RealmObject (realm-java's native store does not load on a desktop JVM): model classes are plain
// objects kept by the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject {
}
