/*
 * Loads the user's lists, picks the one with the given id and edits a copy while keeping the
 * loaded version for comparison. Rows are built from the list. Edit, checkbox and save callbacks
 * from those rows change only the copy, and each change marks the save row as changed. Saving
 * compares the copy with the loaded version field by field and runs one background update for the
 * list and one for each changed listing description. After a successful run the copy becomes the
 * new baseline.
 */
package se.teldelio.android.ui.activity.listsedit;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.NkListEditCheckboxItem;
import se.teldelio.android.ui.recyclerview.item.NkListEditItem;
import se.teldelio.android.ui.recyclerview.item.NkListEditSaveItem;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.util.NkListUtils;

public class NkListsEditPresenter implements NkListsEditContract.Presenter {

    private final TeldelioRepository nkr;
    private final NkListRepository nkListRepository;
    private final int listId;
    private final NkListsEditContract.View view;

    /**
     * Baseline as last loaded or last saved; it is compared against editedList to decide what to
     * send.
     */
    private NkList originalList;
    /**
     * Working copy that every edit callback writes into; it stays null until the load finds the
     * list.
     */
    private NkList editedList;

    public NkListsEditPresenter(int listId, NkListsEditContract.View view) {
        this.nkr = Injection.provideTeldelioRepository(GlobalState.getContext());
        this.nkListRepository = Injection.provideNkListRepository();
        this.listId = listId;
        this.view = view;
        // Registers itself with the view during construction, so the view already holds this
        // presenter when the constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadListFromMine();
    }

    /**
     * Loads an original list from mine.
     */
    private void loadListFromMine() {
        nkListRepository.getMyLists(16, new NkListRepository.NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> body) {
                // Find the list with the correct id and show its content
                // If it was not found, show error
                NkList list = NkListUtils.getListWithId(listId, body);
                // A failed request and a missing id both end in the same generic error dialog.
                if(list != null) {
                    originalList = list;
                    copyList();
                    createAndShowItems(list);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {
                showError();
            }
        });
    }

    /**
     * Copies original list into a new list that will be edited by user.
     */
    private void copyList() {
        // Listings are copied into new NkListing objects so that edits to the copy's descriptions
        // leave originalList's listings untouched; the list-level fields are passed over as they
        // are.
        editedList = new NkList(originalList.getId(), originalList.getName(), originalList.getDescription(), originalList.getCoverImgixUrl(),
                originalList.getCreatedAt(), originalList.getUpdatedAt(), originalList.getLatitude(), originalList.getLongitude(),
                originalList.isHidden(), originalList.getUser(), originalList.getTag());

        for(NkListing listing : originalList.getListings()) {
            editedList.getListings().add(new NkListing(listing.getId(), listing.getDescription(), listing.getPosition(), listing.getSiteId()));
        }
    }

    /**
     * Uses original list to create and show items
     * @param list original list
     */
    private void createAndShowItems(NkList list) {
        List<Item> items = new ArrayList<>();

        // Create name and description items
        items.add(createListNameItem(list));
        items.add(createListDescriptionItem(list));

        // Create checkbox item
        items.add(createListHiddenItem(list));

        // Add site items
        items.addAll(createSiteItems(list));

        // Add save button
        items.add(createListSaveItem(false));

        // Rows come in a fixed order: name, description, hidden checkbox, two rows per shown
        // listing, and the save button last, which updateSaveListItem relies on.
        view.updateItems(items);
    }

    private Item createListNameItem(NkList list) {
        return new NkListEditItem(GlobalState.getContext().getString(R.string.nk_list_edit_item_name), list.getName(),
                "listname");
    }

    private Item createListDescriptionItem(NkList list) {
        return new NkListEditItem(GlobalState.getContext().getString(R.string.nk_list_edit_item_description), list.getDescription(),
                "listdescription");
    }

    private Item createListHiddenItem(NkList list) {
        return new NkListEditCheckboxItem(GlobalState.getContext().getString(R.string.nk_list_edit_checkbox_item_hidden), list.isHidden());
    }

    private List<Item> createSiteItems(NkList list) {
        // Image width is the screen width less 191dp; if 191dp converts to 573px on a 1080px-wide
        // screen, each site image is 507px wide.
        int imageWidth = MetricsUtils.getScreenWidth() - MetricsUtils.dpToPx(GlobalState.getContext(), 191);

        List<Item> items = new ArrayList<>();

        for(NkListing listing : list.getListings()) {
            // Listings whose site is not in local data get no rows, so their descriptions cannot
            // be edited here and never count as changed.
            if(nkr.getLocalTeldelioDataSource().siteExists(listing.getSiteId())) {
                items.add(new SiteVicinitySiteItem(nkr.getLocalTeldelioDataSource().getBaseSite(listing.getSiteId()), imageWidth));
                items.add(new NkListEditItem(GlobalState.getContext().getString(R.string.nk_list_edit_item_description), listing.getDescription(),
                        "listingdescription:"+listing.getId()));
            }
        }

        return items;
    }

    private Item createListSaveItem(boolean changed) {
        return new NkListEditSaveItem(changed);
    }

    private void showError() {
        view.showInfoDialog(GlobalState.getContext().getString(R.string.generic_error_message));
    }

    @Override
    public void onEditTextChanged(String tag, String newValue) {
        if(tag.equals("listname")) {
            editedList.setName(newValue);
        } else if(tag.equals("listdescription")) {
            editedList.setDescription(newValue);
        } else if(tag.contains("listingdescription:")) {
            int listingId = Integer.parseInt(tag.split(":")[1]);
            for(NkListing listing : editedList.getListings()) {
                if(listing.getId() == listingId) {
                    listing.setDescription(newValue);
                    break;
                }
            }
        }
        // Any edit marks the save row as changed, even one that restores the original text; the
        // real comparison happens only on save.
        view.updateSaveListItem(createListSaveItem(true));
    }

    @Override
    public void onCheckboxCheckedChanged(boolean newChecked) {
        editedList.setHidden(newChecked);
        view.updateSaveListItem(createListSaveItem(true));
    }

    @Override
    public void onSaveListButtonClicked() {
        view.showBusyDialog();

        // With no differences the list stays empty, and the task still runs and reports success.
        List<UpdateListsTask.Task> updateTasks = new ArrayList<>();

        // Add the update list task if list was changed
        if(listChanged()) {
            updateTasks.add(new UpdateListsTask.UpdateListTask(editedList));
        }

        // Add update listing tasks for each listing that was changed
        for(NkListing originalListing : originalList.getListings()) {
            // Listings are matched by id, and one missing from the copy is skipped.
            NkListing editedListing = getListing(originalListing.getId());
            if(editedListing == null) continue;

            if(listingChanged(originalListing, editedListing)) {
                updateTasks.add(new UpdateListsTask.UpdateListingTask(editedList.getId(), editedListing));
            }
        }

        // Execute tasks
        new UpdateListsTask(updateTasks).execute(this);
    }

    @Override
    public void onUpdateListsTaskDone(boolean success) {
        view.dismissBusyDialog();
        // The result is set before the success check, so the caller gets RESULT_OK after failed
        // saves too.
        view.setResultOK();
        if(success) {
            originalList = editedList;
            // Keep editing a separate copy so later changes are detected
            copyList();
            view.updateSaveListItem(createListSaveItem(false));
        } else {
            // On failure the baseline is kept, so the next save resends every difference still
            // present.
            showError();
        }
    }

    private boolean listChanged() {
        if(!isSame(originalList.getName(), editedList.getName())) return true;
        if(!isSame(originalList.getDescription(), editedList.getDescription())) return true;
        if(originalList.isHidden() != editedList.isHidden()) return true;
        return false;
    }

    private boolean listingChanged(NkListing a, NkListing b) {
        if(!isSame(a.getDescription(), b.getDescription())) return true;
        return false;
    }

    /**
     * Null and empty text count as equal, so a null description cleared to "" is not a change.
     */
    private boolean isSame(String a, String b) {
        if(a == null) a = "";
        if(b == null) b = "";
        return a.equals(b);
    }

    private NkListing getListing(int listingId) {
        for(NkListing listing : editedList.getListings()) {
            if(listing.getId() == listingId) return listing;
        }
        return null;
    }
}
