/*
 * Rebuilds every list section on each text change: cursor-backed collections from the previous
 * build are disposed, the list is cleared, then header and collection pairs are appended with
 * offsets chained from the previous end, and the list goes to the view. An empty query yields a
 * Sweden section, up to five recent selections from Realm and two sections ordered by distance
 * from the filter's location; a non-empty query yields two name-ordered sections under counties
 * and guides headers. Selecting an address component records it in Realm and the app repository
 * and returns a copy of the original filter bundle carrying it.
 */
package se.teldelio.android.ui.activity.addresscomponent;

import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.autocomplete.AddressComponentAutoCompletable;
import se.teldelio.android.data.autocomplete.AutoCompletable;
import se.teldelio.android.data.local.table.AddressComponentView;
import se.teldelio.android.data.realm.AddressComponentRealmAutoComplete;
import se.teldelio.android.retrofit.model.ReverseGeocode;
import se.teldelio.android.ui.CollectionItem;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.searchtext.HeaderItem;
import se.teldelio.android.ui.activity.searchtext.SiteCursorItem;

/**
 * Handles the logic between the TeldelioRepository and AddressComponentActivity.
 */
public class AddressComponentPresenter implements AddressComponentContract.Presenter, AddressComponentContract.Presenter2 {

    private static final String TAG = "AddressComponentPresenter";

    /**
     * Source of the location for the distance-ordered sections and the base copied into the
     * returned bundle.
     */
    private final FilterDataBundle originalFdb;

    private final TeldelioRepository nkr;

    private final AddressComponentContract.AddressComponentView view;

    /**
     * The same list object goes to the view on every build and the adapter keeps that reference,
     * so it is refilled in place rather than replaced.
     */
    private List<CollectionItem> items = new ArrayList<>();

    /**
     * Both constructors register this presenter with the view through setPresenter; they differ
     * only in the view type accepted.
     */
    public AddressComponentPresenter(@NonNull FilterDataBundle originalFdb, @NonNull TeldelioRepository nkr,
                                     @NonNull AddressComponentContract.View2 view) {
        this.originalFdb = originalFdb;
        this.nkr = nkr;
        this.view = view;
        view.setPresenter(this);
    }

    public AddressComponentPresenter(@NonNull FilterDataBundle originalFdb, @NonNull TeldelioRepository nkr,
                                     @NonNull AddressComponentContract.View view) {
        this.originalFdb = originalFdb;
        this.nkr = nkr;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The first build uses the empty query, so the screen opens on the Sweden, latest and
        // nearby sections.
        buildAutoComplete("");
    }

    private void buildAutoComplete(String query) {

        // Dispose of any opened old auto complete cursors etc.
        for (CollectionItem item : items) {
            // Only these two collection types are disposed; other entries are dropped without a
            // dispose call.
            if (item instanceof SiteCursorItem) {
                ((SiteCursorItem) item).dispose();
            } else if (item instanceof AddressComponentCursorItem) {
                ((AddressComponentCursorItem) item).dispose();
            }
        }
        // Clearing before the build makes calculateOffset start again at 0.
        items.clear();

        // Query related results if there is a search query
        if (query != null && !query.isEmpty()) {

            // Lookup counties matching search query.
            buildCountiesAutoComplete(query);

            // Lookup guides matching search query.
            buildGuidesAutoComplete(query);

        } else {

            // Lookup Sweden
            buildSwedenAutoComplete();

            // Only the five latest selections visible
            buildLatestAutoComplete(query);

            // Lookup counties near the location of the fdb using the search query
            // if there are any.
            buildNearbyCountiesAutoComplete(query, originalFdb.getLatLng());

            // Lookup guides near the location of the fdb using the search query
            // if there are any.
            buildNearbyGuidesAutoComplete(query, originalFdb.getLatLng());
        }

        // The view is updated even when no section was added, which empties the list.
        view.showAutoCompleteItems(items);
    }

    private void buildSwedenAutoComplete() {
        Cursor swedenCursor = nkr.getLocalTeldelioDataSource().searchAddressComponents("Sverige",
                true, 0, AddressComponentView.OrderBy.NAME,
                null, AddressComponentView.Type.COUNTY,
                AddressComponentView.Type.MUNICIPALITY,
                AddressComponentView.Type.GUIDE);
        // A cursor with rows is kept until the next build disposes it; an empty one is closed at
        // once and adds no header.
        if (swedenCursor.getCount() > 0) {
            HeaderItem headerItem = new HeaderItem(calculateOffset(), HeaderItem.Type.SWEDEN);
            items.add(headerItem);
            // The collection starts right after the header, at the header's offset plus its size.
            items.add(new AddressComponentCursorItem(headerItem.getOffset() + headerItem.getSize(), swedenCursor,
                    AutoCompletable.Type.ADDRESS_COMPONENT));
        } else {
            swedenCursor.close();
        }
    }

    private void buildLatestAutoComplete(String query) {
        List<AutoCompletable> latest = new ArrayList<>();
        // Matches labels containing the query, ignoring case, newest first by id, keeping one row
        // per distinct label and address component id pair.
        RealmResults<AddressComponentRealmAutoComplete> realmResults = Realm.getDefaultInstance()
                .where(AddressComponentRealmAutoComplete.class)
                .like("label", "*" + query + "*", Case.INSENSITIVE)
                .findAllSorted("id", Sort.DESCENDING)
                .where()
                .distinct("label", "addressComponentId");
        // i counts rows read, not items kept, so rows whose buildAutoCompletable returns null
        // leave fewer than five entries.
        for (int i = 0; i < realmResults.size() && i < 5; i++) {
            AutoCompletable autoCompletable = realmResults.get(i).buildAutoCompletable();
            if (autoCompletable != null) {
                latest.add(autoCompletable);
            }
        }
        // No header is added when nothing was found.
        addToItems(latest, HeaderItem.Type.LATEST);
    }

    private void buildNearbyCountiesAutoComplete(String query, LatLng location) {
        // Ordered by distance from the filter's location instead of by name.
        Cursor nearbyCountiesCursor = nkr.getLocalTeldelioDataSource().searchAddressComponents(query,
                false, 0, AddressComponentView.OrderBy.DISTANCE,
                location, AddressComponentView.Type.MUNICIPALITY,
                AddressComponentView.Type.GUIDE,
                AddressComponentView.Type.COUNTRY);
        if (nearbyCountiesCursor.getCount() > 0) {
            HeaderItem nearbyGuidesHeaderItem = new HeaderItem(calculateOffset(), HeaderItem.Type.NEARBY_COUNTIES);
            items.add(nearbyGuidesHeaderItem);
            items.add(new AddressComponentCursorItem(nearbyGuidesHeaderItem.getOffset() + nearbyGuidesHeaderItem.getSize(),
                    nearbyCountiesCursor, AutoCompletable.Type.ADDRESS_COMPONENT));
        } else {
            nearbyCountiesCursor.close();
        }
    }

    private void buildNearbyGuidesAutoComplete(String query, LatLng location) {
        Cursor nearbyGuidessCursor = nkr.getLocalTeldelioDataSource().searchAddressComponents(query,
                false, 0, AddressComponentView.OrderBy.DISTANCE,
                location, AddressComponentView.Type.MUNICIPALITY,
                AddressComponentView.Type.COUNTY,
                AddressComponentView.Type.COUNTRY);
        if (nearbyGuidessCursor.getCount() > 0) {
            HeaderItem nearbyGuidesHeaderItem = new HeaderItem(calculateOffset(), HeaderItem.Type.NEARBY_GUIDES);
            items.add(nearbyGuidesHeaderItem);
            items.add(new AddressComponentCursorItem(nearbyGuidesHeaderItem.getOffset() + nearbyGuidesHeaderItem.getSize(),
                    nearbyGuidessCursor, AutoCompletable.Type.ADDRESS_COMPONENT));
        } else {
            nearbyGuidessCursor.close();
        }
    }

    private void buildCountiesAutoComplete(String query) {
        Cursor countiesCursor = nkr.getLocalTeldelioDataSource().searchAddressComponents(query,
                false, 0, AddressComponentView.OrderBy.NAME,
                null, AddressComponentView.Type.MUNICIPALITY,
                AddressComponentView.Type.GUIDE,
                AddressComponentView.Type.COUNTRY);
        if (countiesCursor.getCount() > 0) {
            HeaderItem countiesHeaderItem = new HeaderItem(calculateOffset(), HeaderItem.Type.COUNTIES);
            items.add(countiesHeaderItem);
            items.add(new AddressComponentCursorItem(countiesHeaderItem.getOffset() + countiesHeaderItem.getSize(),
                    countiesCursor, AutoCompletable.Type.ADDRESS_COMPONENT));
        } else {
            countiesCursor.close();
        }
    }

    private void buildGuidesAutoComplete(String query) {
        Cursor guidesCursor = nkr.getLocalTeldelioDataSource().searchAddressComponents(query,
                false, 0, AddressComponentView.OrderBy.NAME,
                null, AddressComponentView.Type.MUNICIPALITY,
                AddressComponentView.Type.COUNTY,
                AddressComponentView.Type.COUNTRY);
        if (guidesCursor.getCount() > 0) {
            HeaderItem guidesHeaderItem = new HeaderItem(calculateOffset(), HeaderItem.Type.GUIDES);
            items.add(guidesHeaderItem);
            items.add(new AddressComponentCursorItem(guidesHeaderItem.getOffset() + guidesHeaderItem.getSize(),
                    guidesCursor, AutoCompletable.Type.ADDRESS_COMPONENT));
        } else {
            guidesCursor.close();
        }
    }

    /**
     * Next free position is where the last collection ends: one starting at 1 with 3 rows puts the
     * next at 4; with no collections it is 0.
     */
    private int calculateOffset() {
        return !items.isEmpty() ? items.get(items.size() - 1).getOffset() + items.get(items.size() - 1).getSize() : 0;
    }

    private void addToItems(List<AutoCompletable> autoCompletables, HeaderItem.Type headerType) {
        if (!autoCompletables.isEmpty()) {
            HeaderItem headerItem = new HeaderItem(calculateOffset(), headerType);
            items.add(headerItem);
            // The list collection starts after the header, as the cursor sections do.
            items.add(new AddressComponentListItem<>(headerItem.getOffset() + headerItem.getSize(), autoCompletables));
        }
    }

    @Override
    public void onAddressComponentTextChanged(String query) {
        // Each text change re-runs every query and rebuilds the sections.
        buildAutoComplete(query);
    }

    @Override
    public void onCancel() {
        // Finishes the screen with RESULT_CANCELED through the view.
        view.resultBackCancel();
    }

    @Override
    public void onAutoCompletableSelected(AutoCompletable autoCompletable) {
        Log.d(TAG, "onAutoCompletableSelected " + autoCompletable.toString());

        // Only ADDRESS_COMPONENT is handled; any other type leaves the screen open with no result.
        switch (autoCompletable.getType()) {
            case ADDRESS_COMPONENT:
                // The item is first stored in Realm so it appears in the latest section, then
                // stored as an address component through the app repository, and only then is the
                // screen finished with the new bundle.
                AddressComponentAutoCompletable addressComponentAutoCompletable = (AddressComponentAutoCompletable) autoCompletable;

                // Save auto complete
                save(addressComponentAutoCompletable);

                // Save address component to data base
                save(addressComponentAutoCompletable.buildAdressComponent());

                // Return settings with the address component in fdb
                view.resultBack(new FilterDataBundle.Builder(originalFdb)
                        .setAddressComponent(addressComponentAutoCompletable.buildAdressComponent())
                        .build());

                break;
        }
    }

    private void save(final AddressComponentAutoCompletable addressComponentAutoCompletable) {
        // executeTransaction runs the block inside a Realm write transaction and commits it when
        // the block returns.
        Realm.getDefaultInstance()
                .executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        AddressComponentRealmAutoComplete realmAutoComplete = realm.createObject(
                                AddressComponentRealmAutoComplete.class);
                        // The save time in milliseconds becomes the id, so the latest query's
                        // descending id sort lists the most recent selections first.
                        realmAutoComplete.setId(System.currentTimeMillis());
                        realmAutoComplete.setLabel(addressComponentAutoCompletable.getLabel());
                        realmAutoComplete.setAddressComponentId(addressComponentAutoCompletable.getAddressComponentId());
                        realmAutoComplete.setShortName(addressComponentAutoCompletable.getShortName());
                        realmAutoComplete.setTypes(addressComponentAutoCompletable.getTypes());
                    }
                });
    }

    private void save(ReverseGeocode.AddressComponent addressComponent) {
        // Stores the built address component through the app repository, separate from the Realm
        // record above.
        nkr.getAppRepository()
                .saveAddressComponent(addressComponent);
    }

}
