/*
 * Wraps one reverse-geocoding address component as an autocomplete suggestion of the caller's
 * chosen type, labelled by its short name. The stored component id, short name and types string
 * can be turned back into a ReverseGeocode.AddressComponent with buildAdressComponent, so a picked
 * suggestion can be used as a component again.
 */
package se.teldelio.android.data.autocomplete;

import java.util.List;

import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.util.ListUtils;
import se.teldelio.android.util.TextUtils;

public class AddressComponentAutoCompletable implements AutoCompletable {

    private final long id;
    private final int addressComponentId;
    private final Type type;
    private final String shortName;
    private final String types;
    private final List<String> typesAsList;

    public AddressComponentAutoCompletable(long id, int addressComponentId, Type type, String shortName, String types) {
        this.id = id;
        this.addressComponentId = addressComponentId;
        this.type = type;
        this.shortName = shortName;
        this.types = types;
        this.typesAsList = ListUtils.asArrayList(new String[]{types});
    }

    /**
     * Leaves the suggestion id at 0 and sets the other fields as the full constructor does.
     */
    public AddressComponentAutoCompletable(int addressComponentId, Type type, String shortName, String types) {
        this.id = 0;
        this.addressComponentId = addressComponentId;
        this.type = type;
        this.shortName = shortName;
        this.types = types;
        this.typesAsList = ListUtils.asArrayList(new String[]{types});
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return shortName;
    }

    @Override
    public String getChipLabel() {
        // The chip text comes from the raw types string through TextUtils.printChipLabel, not from
        // the label.
        return TextUtils.printChipLabel(types);
    }

    @Override
    public long getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public int getAddressComponentId() {
        return addressComponentId;
    }

    public String getTypes() {
        return types;
    }

    /**
     * Builds a new component on every call from addressComponentId, shortName and types as stored.
     */
    public ReverseGeocode.AddressComponent buildAdressComponent() {
        return new ReverseGeocode.AddressComponent(addressComponentId, shortName, types);
    }
}
