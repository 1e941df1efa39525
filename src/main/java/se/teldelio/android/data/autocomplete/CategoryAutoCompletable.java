/*
 * Adapts a category from the categories response into an autocomplete suggestion. It uses an
 * explicit label when one is given and otherwise the category's own label.
 */
package se.teldelio.android.data.autocomplete;

import se.teldelio.android.retrofit.model.CategoriesResponse;

public class CategoryAutoCompletable implements AutoCompletable {

    private final long id;
    private final Type type;
    private final CategoriesResponse.Category category;
    private final String label;

    public CategoryAutoCompletable(long id, Type type, CategoriesResponse.Category category, String label) {
        this.id = id;
        this.type = type;
        this.category = category;
        this.label = label;
    }

    /**
     * Delegates to the full constructor with id 0.
     */
    public CategoryAutoCompletable(Type type, CategoriesResponse.Category category, String label) {
        this(0, type, category, label);
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getLabel() {
        // A null label means the category's label is shown, and toString applies the same rule.
        return label == null ? category.getLabel() : label;
    }

    @Override
    public String getChipLabel() {
        // Category suggestions show no chip text.
        return "";
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return label == null ? category.getLabel() : label;
    }

    public CategoriesResponse.Category getCategory() {
        return category;
    }
}
