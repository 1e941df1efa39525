/*
 * Turns a list of prefixed filter slugs into one SQL condition, or "" when nothing resolves.
 * Helper.sort splits the slugs into facility, activity and accessibility lists, and Helper.map
 * turns each list into a parenthesized group of LIKE terms. Accessibility terms are ANDed together
 * and with the rest, while the facility and activity groups are ORed with each other.
 */
package se.teldelio.android.data.local.helper;

import java.util.ArrayList;
import java.util.List;

public class DynamicFilterHelper {

    public static String buildQuery(List<String> dynamicFilters) { /* ArrayList for each group */
        ArrayList<String> facilities = new ArrayList<>();
        ArrayList<String> activities = new ArrayList<>();
        ArrayList<String> accessibility = new ArrayList<>();

        // Fills the three lists in place: "fac_x" goes to facilities as "fac_x" and to activities
        // as "act_x", and the reverse for act_ slugs; acc_ slugs go only to accessibility, and
        // other prefixes are dropped.
        Helper.sort(dynamicFilters, facilities, activities, accessibility);

        return buildDynamicFiltersQuery(facilities, activities, accessibility);
    }

    private static String buildDynamicFiltersQuery(List<String> facilities,
                                                   List<String> activities, List<String> accessibility) {
        String accessibilityQuery = Helper.map("accessibility", Helper.Conditional.AND, accessibility, true);
        String query = accessibilityQuery +
                        Helper.map("facilities", Helper.Conditional.OR, facilities, true) +
                        Helper.map("activities", Helper.Conditional.OR, activities, true);

        if (accessibilityQuery.isEmpty()) {
            // Without accessibility, the facility group "(F)" directly precedes the activity group
            // "(A)". Replacing the first ")(" gives "(F) OR (A)". With one group only there is no
            // ")(" and nothing changes.
            query = query.replaceFirst("\\)\\(", ") OR (");
        } else {
            // The replace runs only past the accessibility part, so the boundary between
            // accessibility and facilities is not turned into OR.
            String rest = query.substring(accessibilityQuery.length())
                    .replaceFirst("\\)\\(", ") OR ("); /* Facility and activity groups are joined with OR */
            if (!rest.isEmpty()) {
                // Example: accessibility "(X)" with rest "(F) OR (A)" gives "(X) AND ((F) OR
                // (A))".
                query = accessibilityQuery + " AND (" + rest + ")";
            }
        }

        if (!query.isEmpty()) {
            query = "(" + query + ")";
        }

        return query;
    }

}
