/*
 * Decides, from a guide's configuration and organizations, whether the discover screen can show a
 * guide intro item, builds that item, and decides whether the guide accepts reports. Call
 * canCreateGuideIntroItem before createGuideIntroItem, because only the check tolerates a missing
 * configuration chain.
 */
package se.teldelio.android.ui.fragment.discover;

import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.Organization;
import se.teldelio.android.ui.recyclerview.item.GuideIntroItem;

public class DiscoverHelper {

    private DiscoverHelper(){}

    /**
     * Returns true when either the discovery header or the intro text is non-null and non-empty. A
     * null guide, or a null anywhere in the config, views and discovery chain, gives false. For
     * example, header "" with intro text "Welcome" yields true.
     */
    public static boolean canCreateGuideIntroItem(Guide guide) {
        boolean hasDiscoverHeader = guide != null
                && guide.getConfig() != null
                && guide.getConfig().getViews() != null
                && guide.getConfig().getViews().getDiscovery() != null
                && guide.getConfig().getViews().getDiscovery().getHeader() != null
                && !guide.getConfig().getViews().getDiscovery().getHeader().isEmpty();
        boolean hasDiscoverIntroText = guide != null
                && guide.getConfig() != null
                && guide.getConfig().getViews() != null
                && guide.getConfig().getViews().getDiscovery() != null
                && guide.getConfig().getViews().getDiscovery().getIntroText() != null
                && !guide.getConfig().getViews().getDiscovery().getIntroText().isEmpty();
        return hasDiscoverHeader || hasDiscoverIntroText;
    }

    /**
     * Expects config, views and discovery to be non-null, which holds whenever
     * canCreateGuideIntroItem returned true. A null header or intro text is replaced by "", so the
     * item never receives null.
     */
    public static GuideIntroItem createGuideIntroItem(Guide guide) {
        String header = guide.getConfig().getViews().getDiscovery().getHeader();
        if (header == null) {
            header = "";
        }

        String introText = guide.getConfig().getViews().getDiscovery().getIntroText();
        if (introText == null) {
            introText = "";
        }

        return new GuideIntroItem(header, introText);
    }

    /**
     * Returns true as soon as one organization has reports enabled. A null guide, a null
     * organization list or an empty list gives false.
     */
    public static boolean isGuideReportable(Guide guide) {
        if (guide != null && guide.getOrganizations() != null) {
            for (Organization organization : guide.getOrganizations()) {
                if (organization.isReportsEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }
}
