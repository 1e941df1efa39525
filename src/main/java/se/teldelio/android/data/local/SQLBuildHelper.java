/*
 * Builds SQL condition fragments as plain strings: an OR chain of organization_id tests wrapped in
 * parentheses, and a reports_enabled test.
 */
package se.teldelio.android.data.local;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("unused")
public class SQLBuildHelper {

    // private constructor for keeping that class static.

    private SQLBuildHelper() {
    }

    /**
     * Ids are written into the text directly, not as placeholders. For example, [3, 7] gives
     * "(organization_id=3 OR organization_id=7)", and an empty list gives "".
     */
    public static String buildOrganizationIdsPart(ArrayList<Integer> organizationIds) {

        StringBuilder stringBuilder = new StringBuilder();

        Iterator<Integer> iterator = organizationIds.iterator();
        while (iterator.hasNext()) {

            // A null element fails here when it is unboxed to int.
            int organizationId = iterator.next();

            // " OR " is added only when another id follows, so the chain never ends with a
            // dangling OR.
            if (iterator.hasNext()) {
                stringBuilder.append("organization_id").append("=").append(organizationId)
                        .append(" OR ");
            } else {
                stringBuilder.append("organization_id").append("=").append(organizationId);
            }
        }

        // Skipped for an empty list, so the caller gets "" rather than "()".
        if (stringBuilder.length() != 0) {
            stringBuilder = addParenthesis(stringBuilder);
        }

        return stringBuilder.toString();
    }

    private static StringBuilder addParenthesis(StringBuilder stringBuilder) {
        stringBuilder.insert(0, "(");
        stringBuilder.append(")");

        return stringBuilder;
    }

    /**
     * Returns "" when false, so no condition is added at all rather than a reports_enabled=0 test.
     */
    public static String buildReportsEnabledOnlyPart(boolean enabled) {

        String reportsEnabledOnlyQuery = "";

        if (enabled) {
            reportsEnabledOnlyQuery = "reports_enabled" + "=" + "1";
            return reportsEnabledOnlyQuery;
        }

        return reportsEnabledOnlyQuery;
    }

}
