/*
 * Defines the contract for the app's local store and has no behaviour of its own. Search and
 * listing methods return Android Cursors, whose rows the caller reads column by column. The get
 * methods return the app's model objects or lists of them. Exists, count and id-list methods
 * answer lookups, and insert, update and delete methods report their outcome as a boolean. The
 * timestamp methods return the latest update time as a String for each record kind, or for a
 * single guide.
 */
package se.teldelio.android.data.local;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import se.teldelio.android.data.local.model.County;
import se.teldelio.android.data.local.table.AddressComponentView;
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Content;
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.NkTrip;
import se.teldelio.android.retrofit.model.NkTripItem;
import se.teldelio.android.retrofit.model.Page;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public interface LocalTeldelioDataSource {

    Cursor getSites(int guideId);

    /**
     * The flag asks for the filtered rows without ordering or row limit, which the other search
     * overloads do not offer.
     */
    Cursor searchSites(FilterDataBundle filter, boolean withoutOrderByAndLimit);

    Cursor searchGuides(LatLng latLng, int limit, List<Integer> excludeIds);

    Cursor searchSitesWithLimit(FilterDataBundle filter, LatLng userLocation);

    Cursor searchTrips(LatLng latLng, int guideId);

    Cursor searchLists(LatLng latLng, int guideId, boolean onlyXList);

    Cursor searchArticles(FilterDataBundle filter);

    Cursor searchNews(FilterDataBundle filter);

    Cursor searchTours(FilterDataBundle filter);

    Cursor searchEvents(FilterDataBundle filterDataBundle);

    Cursor searchPages(FilterDataBundle filter);

    Cursor searchTrailWithinBounds(FilterDataBundle filter, LatLngBounds bounds);

    Cursor searchSites(String query);

    Cursor searchAddressComponents(LatLng latLng, int limit);

    Cursor searchAddressComponents(String query, boolean isFullMatch);

    /**
     * excludeTypes is varargs, so a caller may pass none, one or several AddressComponentView.Type
     * values.
     */
    Cursor searchAddressComponents(String query, boolean exact, int limit, AddressComponentView.OrderBy priority,
                                   LatLng latLngPriority, AddressComponentView.Type... excludeTypes);

    Guide getGuide(int id);

    NkTrip getTrip(int id);

    List<NkTripItem> getTripItems(int id);

    NkList getList(int id);

    List<NkList> getLists(int id);

    List<NkListing> getListings(int id);

    Page getPage(int id);

    News getNews(int id);

    Event getEvent(int id);

    List<Article> getArticlesList(int id);

    List<News> getNewsList(int id);

    List<Event> getEventsList(int id);

    List<Tour> getToursList(int id);

    List<Integer> getListIds();

    List<Integer> getTripIds();

    List<Integer> getSiteIds();

    List<Integer> getGuideIds();

    List<Integer> getContentIds();

    /**
     * These two are scoped by siteId, unlike getListIds and getTripIds, which take no argument.
     */
    List<Integer> getXListedListIds(int siteId);

    List<Integer> getXListedTripIds(int siteId);

    Tour getTour(int id);

    BaseSite getBaseSite(int id);

    ExtendedSite getExtendedSite(int id);

    int getSiteCount(int id);

    boolean siteExists(int id);

    boolean tourExists(int id);

    boolean articleExists(int articleId);

    boolean eventExists(int id);

    boolean newsExists(int id);

    boolean guideExists(int id);

    /**
     * This overload looks a site up by slug, and getSiteId turns a slug into its int id.
     */
    boolean siteExists(String slug);

    int getSiteId(String slug);

    List<ExtendedSite.Shape> getShapes(int id);

    ExtendedSite.User getUser(int id);

    List<ExtendedSite.User> getUsers(List<Integer> userIds);

    List<Guide> getGuides(List<Integer> guideIds);

    Article getArticle(int id);

    List<Integer> getOrganizations(int id);

    int getOrganization(int id);

    boolean deleteTrips(List<Integer> tripIds);

    boolean deleteLists(List<Integer> listIds);

    boolean deleteSites(List<Integer> idsToDelete);

    boolean deleteGuides(List<Integer> guideIds);

    boolean deleteShapes(List<Integer> removedSites);

    /**
     * Both methods take the shared Logger, whose counters only add, so timings from many calls
     * build up in one place. updateSites also takes a flag saying whether all sites were updated.
     */
    boolean updateSites(Logger logger, List<ExtendedSite> sites, boolean allSitesUpdated);

    boolean insertSites(Logger logger, List<ExtendedSite> sites);

    boolean insertLists(List<NkList> lists);

    boolean insertTrips(List<NkTrip> trips);

    boolean insertGuides(List<Guide> dtos);

    boolean insertContent(Content content);

    boolean deleteContent(List<Integer> ids);

    /**
     * Timestamps come back as Strings, not parsed times. Only the guide variant is scoped, by
     * guideId.
     */
    String getSitesLatestUpdatedAtTimestamp();

    String getContentsLatestUpdatedAtTimestamp();

    String getGuideLatestUpdatedAtTimestamp(final int guideId);

    String getTripsLatestUpdatedAtTimestamp();

    String getListsLatestUpdatedAtTimestamp();

    /**
     * A county can be looked up either by name or by numeric id.
     */
    County getCounty(final String countyName);

    County getCounty(final int countyId);

    List<County> getCountysList();
}
