/*
 * Realm-stored autocomplete entry pointing to a site; it keeps an entry id, a display label and a
 * site id.
 */
package se.teldelio.android.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.data.autocomplete.SiteAutoCompletable;

public class SiteRealmAutoComplete extends RealmObject implements RealmAutoComplete {

	@PrimaryKey
	private long id;
	private String label;
	private int siteId;

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getChipLabel() {
		return "";
	}

	@Override
	public AutoCompletable buildAutoCompletable() {
		// Both the entry id and the site id go into the result, along with the label, while the
		// chip label stays empty.
		return new SiteAutoCompletable(id, AutoCompletable.Type.SITE, siteId, label);
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
}
