/*
 * Builds a SQL condition that matches free text against a row's name, its two administrative area
 * columns and its tags, ORed with LIKE terms for the given filter slugs. Filter terms are added
 * only when the text is non-empty. Null or empty text gives "" and the filters are ignored.
 */
package se.teldelio.android.data.local.helper;

import java.util.ArrayList;
import java.util.List;

public class SearchTextHelper {

    public static String buildQuery(String searchText, List<String> dynamicFilters) {
        String query = "";

        if (searchText != null && !searchText.isEmpty()) {
            // Doubling single quotes keeps the text a single SQL string literal, so O'Hare is
            // spliced in as 'O''Hare'.
            searchText = searchText.replace("'", "''");
            query = "(" + buildSearchText(searchText)
                    + buildAdministrativeAreaLevel1(searchText)
                    + buildAdministrativeAreaLevel2(searchText)
                    + buildTags(searchText)
                    + buildAliases(dynamicFilters)
                    + ")";
        }

        return query;
    }

    private static String buildSearchText(String searchText) {
        return "name LIKE '%" + searchText + "%'";
    }

    private static String buildAdministrativeAreaLevel1(String searchText) {
        // An exact match that ignores case, since the column goes through LOWER and the text
        // through toLowerCase.
        return " OR LOWER(administrative_area_level_1) = '" + searchText.toLowerCase() + "'";
    }

    private static String buildAdministrativeAreaLevel2(String searchText) {
        return " OR LOWER(administrative_area_level_2) = '" + searchText.toLowerCase() + "'";
    }

    private static String buildTags(String searchText) {
        // instr returns a 1-based position, or 0 when absent, so > 0 means the text occurs
        // somewhere in tags; only the search text is lowercased, not the tags column.
        return " OR instr(tags, '" + searchText.toLowerCase() + "') > 0";
    }

    private static String buildAliases(List<String> dynamicFilters) {
        // dynamicFilters must not be null; an empty list adds nothing to the condition.
        if (dynamicFilters.isEmpty()) {
            return "";
        }

        ArrayList<String> facilities = new ArrayList<>();
        ArrayList<String> activities = new ArrayList<>();
        ArrayList<String> accessibility = new ArrayList<>();

        Helper.sort(dynamicFilters, facilities, activities, accessibility);

        StringBuilder query = new StringBuilder();

        // Unlike DynamicFilterHelper, all three groups use OR here and are left unwrapped, so a
        // single matching filter of any kind is enough.
        String facilitiesQuery = Helper.map("facilities", Helper.Conditional.OR, facilities, false);
        String activitiesQuery = Helper.map("activities", Helper.Conditional.OR, activities, false);
        String accessibilityQuery = Helper.map("accessibility", Helper.Conditional.OR, accessibility, false);

        // Returning "" here keeps a bare " OR " from following the tags term when no slug
        // resolves.
        if (facilitiesQuery.isEmpty() && activitiesQuery.isEmpty() && accessibilityQuery.isEmpty()) {
            return "";
        }

        // The leading OR attaches the filter terms to the tags term built before this call.
        query.append(" OR ");
        query.append(facilitiesQuery);

        if (!facilitiesQuery.isEmpty()) {
            query.append(" OR ");
        }

        query.append(activitiesQuery);

        if (!activitiesQuery.isEmpty()) {
            query.append(" OR ");
        }

        query.append(accessibilityQuery);

        /* No OR should appear last in query */
        String tmp = query.toString();

        // Example: facilities "F", activities "A" and empty accessibility build " OR F OR A OR ".
        // Removing the 4 characters of " OR " leaves " OR F OR A".
        if (tmp.endsWith(" OR ")) {
            int characters = 4;
            query.delete(query.length() - characters, query.length());
        }

        return query.toString();
    }

}
