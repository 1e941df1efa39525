/*
 * Shared contract for stored autocomplete entries, each convertible into an AutoCompletable.
 */
package se.teldelio.android.data.realm;

import se.teldelio.android.data.autocomplete.AutoCompletable;

public interface RealmAutoComplete {
	void setId(long id);
	long getId();

	void setLabel(String label);
	String getLabel();
	String getChipLabel();

	AutoCompletable buildAutoCompletable();
}
