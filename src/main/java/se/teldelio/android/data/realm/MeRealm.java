/*
 * Realm object holding a single string, boxMe, as its primary key; setBoxMe routes through
 * realmSet$boxMe rather than assigning the field directly.
 */
package se.teldelio.android.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MeRealm extends RealmObject{

	@PrimaryKey
	public String boxMe;

	public MeRealm() {
	}

	public String realmGet$boxMe() {
		return boxMe;
	}

	public void realmSet$boxMe(String boxMe) {
		this.boxMe = boxMe;
	}

	public void setBoxMe(String boxMe) {
		realmSet$boxMe(boxMe);
	}
}
