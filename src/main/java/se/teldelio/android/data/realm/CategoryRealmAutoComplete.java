/*
 * Realm-stored autocomplete entry for a category filter. It keeps the filter kind as an enum name
 * string and the category type as a separate string. buildAutoCompletable rebuilds a
 * CategoryAutoCompletable by looking up the matching category in the tags that CategoryRepository
 * has resolved.
 */
package se.teldelio.android.data.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Map;

import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.data.autocomplete.CategoryAutoCompletable;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.retrofit.model.CategoriesResponse;

public class CategoryRealmAutoComplete extends RealmObject implements RealmAutoComplete {

	@PrimaryKey
	private long id;
	private String label;
	private String typeEnumDescription;
	private String categoryTypeEnumDescription;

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
		// The stored string must match an AutoCompletable.Type constant name, as written by
		// setAutoCompletableTypeEnumDescription.
		AutoCompletable.Type type = AutoCompletable.Type.valueOf(typeEnumDescription);

		Map<String, CategoriesResponse.Category> resolvedTags = CategoryRepository.getInstance().getResolvedTags();
		// The tag key is a kind prefix plus the category type. For example, FILTER_ACTIVITY with
		// category type HIKING looks up act_HIKING, and a key missing from the map hands a null
		// category to the constructor.
		try {
			if (type == AutoCompletable.Type.FILTER_FACILITY) {
				return new CategoryAutoCompletable(id, AutoCompletable.Type.FILTER_FACILITY, resolvedTags.get("fac_" + categoryTypeEnumDescription), label);
			} else if (type == AutoCompletable.Type.FILTER_ACCESSIBILITY) {
				return new CategoryAutoCompletable(id, AutoCompletable.Type.FILTER_ACCESSIBILITY, resolvedTags.get("acc_" + categoryTypeEnumDescription), label);
			} else if (type == AutoCompletable.Type.FILTER_ACTIVITY) {
				return new CategoryAutoCompletable(id, AutoCompletable.Type.FILTER_ACTIVITY, resolvedTags.get("act_" + categoryTypeEnumDescription), label);
			}
		} catch (IllegalArgumentException ignored) {
		}

		// Reached for any other Type, and when a constructor throws IllegalArgumentException.
		return null;
	}

	public void setAutoCompletableTypeEnumDescription(AutoCompletable.Type type) {
		typeEnumDescription = type.toString();
	}

	public void setCategoryTypeEnumDescription(String categoryTypeEnumDescription) {
		this.categoryTypeEnumDescription = categoryTypeEnumDescription;
	}
}
