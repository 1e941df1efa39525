package se.teldelio.android.data.local.helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.retrofit.model.CategoriesResponse;

/**
 * Static helpers shared by the search and filter query builders. The class cannot be instantiated.
 */
public class Helper {

    public enum Conditional {
        OR("OR"),
        AND("AND");

        private final String label;

        Conditional(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private Helper() {

    }

    /* Divide input dynamicFilters into facilities, activities and accessibility */
    public static void sort(List<String> dynamicFilters, List<String> facilities, List<String> activities, List<String> accessibility) {
        // fac_ and act_ filters are copied into both lists, so one filter matches either column.
        // acc_ goes to accessibility only, and other prefixes are dropped. Duplicates are kept.
        for (String filter : dynamicFilters) {
            if (filter.startsWith("fac_")) {
                facilities.add(filter);
                activities.add(filter.replaceFirst("fac_", "act_"));
            } else if (filter.startsWith("act_")) {
                activities.add(filter);
                facilities.add(filter.replaceFirst("act_", "fac_"));
            } else if (filter.startsWith("acc_")) {
                accessibility.add(filter);
            }
        }
    }

    /**
     * Map fac_, act_, acc_ slugs to resolved slugs
     *
     * @param column Column name
     * @param conditional Conditional
     * @param filterList filterList to be mapped
     * @param wrapInParentheses wrap in parentheses if true
     * @return Query if successful, otherwise "".
     * Note that fac_ and act_ is translated to same category,
     * so that activity filters searches both fac_ and act_
     */
    public static String map(String column, Conditional conditional, List<String> filterList, boolean wrapInParentheses) {
        // Empty input gives "", so callers can concatenate the result without checks.
        if (filterList.isEmpty()) {
            return "";
        }

        CategoryRepository categoryRepository = CategoryRepository.getInstance();
        Map<String, CategoriesResponse.Category> containsOrResolveMap = categoryRepository.getResolvedTags();

        // With no resolved tags every filter is skipped, so the result is "".
        if (containsOrResolveMap == null) {
            containsOrResolveMap = new HashMap<>();
        }

        StringBuilder result = new StringBuilder(wrapInParentheses ? "(" : "");
        Iterator<String> iterator = filterList.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();

            /* Find the desired key */
            CategoriesResponse.Category desiredKey = containsOrResolveMap.get(key);
            boolean hasDesiredKey = desiredKey != null;

            /* Search alternate key fac_  */
            if (!hasDesiredKey && key.startsWith("act_")) {
                // act_ falls back to fac_, and below fac_ falls back to act_, because both
                // prefixes resolve to one category.
                desiredKey = containsOrResolveMap.get(key.replaceFirst("act_", "fac_"));
                hasDesiredKey = desiredKey != null;
            }

            /* Search alternate key act_ */
            if (!hasDesiredKey && key.startsWith("fac_")) {
                desiredKey = containsOrResolveMap.get(key.replaceFirst("fac_", "act_"));
                hasDesiredKey = desiredKey != null;
            }

            /* If any versions of key still cannot be found, skip filter */
            if (!hasDesiredKey) {
                continue;
            }

            // Commas around the key make LIKE match only an entry bounded by commas, so key "ski"
            // does not match ",skidoo,".
            final String START = ",";
            final String END = ",";

            // The conditional is added when more input remains, not when more matches remain. A
            // skipped last filter leaves a trailing conditional, which is trimmed below. For
            // example, [a, x] with x unresolved gives "(col LIKE '%,a,%' OR " before trimming.
            if (iterator.hasNext()) {
                result.append(column).append(" LIKE '%").append(START).append(desiredKey.getKey()).append(END)
                        .append("%' ").append(conditional.getLabel()).append(" ");
            } else {
                result.append(column).append(" LIKE '%").append(START).append(desiredKey.getKey()).append(END).append("%'");
            }
        }

        /* No conditional should appear last in query */
        String tmp = result.toString();
        String trailingConditional = " " + conditional.getLabel() + " ";

        if (tmp.endsWith(trailingConditional)) {
            result.delete(result.length() - trailingConditional.length(), result.length());
        }

        result.append(wrapInParentheses ? ")" : "");

        // "()" means no filter resolved, so it becomes "" just like the empty-input case.
        return result.toString().equals("()") ? "" : result.toString();
    }

}
