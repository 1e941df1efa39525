/*
 * Realm-stored autocomplete entry for a free-text search, holding an entry id, a list label and
 * the text itself.
 */
package se.teldelio.android.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.data.autocomplete.TextAutoCompletable;

public class TextRealmAutoComplete extends RealmObject implements RealmAutoComplete  {

	@PrimaryKey
	private long id;
	private String label;
	private String text;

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
		// Only the id and text reach the result; label and chip label are not used, and a text
		// never set stays null.
		return new TextAutoCompletable(id, AutoCompletable.Type.TEXT, text);
	}

	public void setText(String text) {
		this.text = text;
	}
}
