/*
 * Autocomplete suggestion holding free text, which serves as both the label and the text value.
 * getChipLabel returns an empty string.
 */
package se.teldelio.android.data.autocomplete;

public class TextAutoCompletable implements AutoCompletable {

    private final long id;
    private final Type type;
    private final String text;

    public TextAutoCompletable(long id, Type type, String text) {
        this.id = id;
        this.type = type;
        this.text = text;
    }

    /**
     * Uses id -1 here, while the site, category and address suggestion classes use 0 in their
     * constructors that take no id.
     */
    public TextAutoCompletable(Type type, String text) {
        this.id = -1;
        this.type = type;
        this.text = text;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return text;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public String getChipLabel() {
        return "";
    }
}
