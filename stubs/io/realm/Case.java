// Stand-in for Realm's Case: whether string queries match case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
