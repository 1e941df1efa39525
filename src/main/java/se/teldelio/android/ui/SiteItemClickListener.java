/*
 * Callback that receives the id of a site the user clicked.
 */
package se.teldelio.android.ui;

public interface SiteItemClickListener {

    void onSiteClicked(int siteId);
}
