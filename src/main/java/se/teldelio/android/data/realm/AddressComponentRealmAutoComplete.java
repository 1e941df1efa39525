/*
 * Realm-stored autocomplete entry for an address component. Setters fill the id, list label,
 * component id, short name and types string, and buildAutoCompletable turns these into an
 * AddressComponentAutoCompletable for the autocomplete layer.
 */
package se.teldelio.android.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import se.teldelio.android.data.autocomplete.AddressComponentAutoCompletable;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.util.TextUtils;

public class AddressComponentRealmAutoComplete extends RealmObject implements RealmAutoComplete  {

	@PrimaryKey
	private long id;
	private String label;
	private int addressComponentId;
	private String shortName;
	/**
	 * Raw types string, which feeds both the chip label and the built AutoCompletable.
	 */
	private String types;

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
	public String getChipLabel() {
		// The chip text comes from types alone, not from label, so entries with the same types
		// show the same chip.
		return TextUtils.printChipLabel(types);
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public AutoCompletable buildAutoCompletable() {
		// The stored label is not passed on; the result carries shortName and types instead.
		return new AddressComponentAutoCompletable(id, addressComponentId, AutoCompletable.Type.ADDRESS_COMPONENT, shortName, types);
	}

	public void setAddressComponentId(int addressComponentId) {
		this.addressComponentId = addressComponentId;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	@Override
	public String toString() {
		return "AddressComponentRealmAutoComplete{" +
				"id=" + id +
				", label='" + label + '\'' +
				", addressComponentId=" + addressComponentId +
				", shortName='" + shortName + '\'' +
				", types='" + types + '\'' +
				'}';
	}
}
