/*
 * Holds a list of extended sites alongside a separate list of site ids; the two are returned as
 * stored and not linked here.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class ExtendedSitesResponse {
    private List<ExtendedSite> sites;
    private List<Integer> site_ids;

    public List<Integer> getSiteIds() {
        return site_ids;
    }

    public List<ExtendedSite> getSites() {
        return sites;
    }
}
