package se.teldelio.android.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MeRealm extends RealmObject{

	@PrimaryKey
	public String boxMe;

	public MeRealm() {
	}
}
