// Stand-in for Realm's RealmObjectSchema: the fields of one class in a migration's schema.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final Map<String, Class<?>> fieldTypes = new HashMap<>();

    RealmObjectSchema() {
    }

    /**
     * Attributes are ignored here; Realm applies them.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fieldTypes.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        fieldTypes.put(fieldName, fieldType);
        return this;
    }
}
