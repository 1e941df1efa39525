/*
 * Gson target for a response carrying site ids and full site objects as two separate lists.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class BaseSitesResponse {

    private List<Integer> site_ids;
    private List<BaseSite> sites;

    public List<Integer> getSiteIds() {
        return site_ids;
    }

    public List<BaseSite> getSites() {
        return sites;
    }
}
