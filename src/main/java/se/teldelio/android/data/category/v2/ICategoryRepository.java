/*
 * Contract for category lookup: full or organization-resolved lists by type, maps of tags, icons
 * and aliases, and conversion of keys or site categories to categories for an organization. It
 * also covers matching a key against text, and isSet tells whether resolution has happened.
 */
package se.teldelio.android.data.category.v2;

import java.util.List;
import java.util.Map;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;

public interface ICategoryRepository {

    List<CategoriesResponse.Category> get(String filter, boolean resolved);

    Map<String, CategoriesResponse.Category> getTags();

    Map<String, CategoriesResponse.Category> getResolvedTags();

    Map<String, String[]> getIcons();

    Map<String, String[]> getResolvedIcons();

    Map<String, List<String>> getResolvedAliases();

    List<CategoriesResponse.Category> transform(List<String> tags, String type, int organizationId);

    CategoriesResponse.Category transform(BaseSite.Category category, int organizationId);

    boolean isSet();

    CategoriesResponse.Category match(String text);
}
