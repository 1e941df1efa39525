/*
 * Common contract for autocomplete suggestions: a kind, a list label, a chip label and a numeric
 * id.
 */
package se.teldelio.android.data.autocomplete;

public interface AutoCompletable {

    Type getType();

    String getLabel();

    String getChipLabel();

    long getId();

    enum Type {
        SITE, FILTER_ACTIVITY, FILTER_ACCESSIBILITY, FILTER_FACILITY, TEXT, ADDRESS_COMPONENT
    }
}
