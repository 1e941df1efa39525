/*
 * Upgrades the stored Realm schema step by step from the old version to the new one, and throws
 * when no step covers a version.
 */
package se.teldelio.android.data.realm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {

	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
		// DynamicRealm exposes an editable schema
		RealmSchema schema = realm.getSchema();

		if (oldVersion <= 2) {
			schema.create("OfflineGuideDataRealm")
					.addField("guideId", int.class, FieldAttribute.PRIMARY_KEY)
					.addField("updatedAt", String.class)
					.addField("flags", int.class)
					.addField("batchId", long.class)
					.addField("extendedDataStatus", int.class)
					.addField("imageDataStatus", int.class)
					.addField("mapDataStatus", int.class)
			;
			// Jumps straight to 3 so the next step runs, so from any version up to 2 the table is
			// created here, removed below, and the version ends at 4.
			oldVersion = 3;
		}

		if (oldVersion == 3) {
			schema.remove("OfflineGuideDataRealm");
			oldVersion++;
		}

		if (oldVersion < newVersion) {
			throw new IllegalStateException(String.format("Migration missing from v%d to v%d", oldVersion, newVersion));
		}
	}
}
