/*
 * Shows one user's lists: default lists first, then custom and x_list lists ordered by creation.
 * Each onResume fetches the lists through the repository, with a separate call for the user's own
 * lists. createItems removes listings whose site is missing locally, builds the items and passes
 * them to the adapter. Clicks open the detail screen that fits the list's tag, or the site screen
 * for a card inside a custom list.
 */
package se.teldelio.android.ui.fragment.me.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.ui.activity.listsdetail.NkListsDetailActivity;
import se.teldelio.android.ui.activity.listsdetaildefault.NkListsDetailDefaultActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.activity.xlistdetail.XListDetailActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.NkListCustomItem;
import se.teldelio.android.ui.recyclerview.item.NkListDefaultItem;
import se.teldelio.android.util.NkListUtils;

public class ListsFragment extends Fragment implements ListsContract.Interactions {

    private ListsAdapter listsAdapter;

    /**
     * The user ID is kept in the arguments and read back in onResume and the click handlers.
     */
    public static ListsFragment newInstance(int userId) {
        ListsFragment fragment = new ListsFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_USER_ID", userId);
        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView root = (RecyclerView) inflater.inflate(R.layout.fragment_lists, container, false);

        setupRecyclerView(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        NkListRepository nkListRepository = Injection.provideNkListRepository();

        int userId = getArguments().getInt("EXTRA_USER_ID");
        // The user's own lists come from a call that also returns x_lists. Other users' lists come
        // from getUserLists.
        if (NkListUtils.isMine(userId)) {
            nkListRepository.getMyListsAndXLists(new NkListRepository.NkListRepositoryTask<List<NkList>>() {
                @Override
                public void onSuccess(List<NkList> result) {
                    createItems(result);
                }

                @Override
                public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {

                }
            });
        } else {
            nkListRepository.getUserLists(userId, 23, new NkListRepository.NkListRepositoryTask<List<NkList>>() {
                @Override
                public void onSuccess(List<NkList> result) {
                    createItems(result);
                }

                @Override
                public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {

                }
            });
        }
    }

    private void setupRecyclerView(@NonNull RecyclerView root) {
        root.setLayoutManager(new LinearLayoutManager(getContext()));
        root.setHasFixedSize(true);
        root.addItemDecoration(new ListsItemDecoration(root.getContext()));
        root.setAdapter(listsAdapter = new ListsAdapter(this));
    }

    /**
     * Sorts by ascending list creation time, so an older list comes before a newer one.
     */
    private final Comparator<NkListCustomItem> nkListCustomItemComparator = new Comparator<NkListCustomItem>() {
        @Override
        public int compare(NkListCustomItem o1, NkListCustomItem o2) {
            return o1.getList().getCreatedAt().compareTo(o2.getList().getCreatedAt());
        }
    };

    private void createItems(@NonNull List<NkList> result) {
        final LocalTeldelioDataSource localTeldelioDataSource = Injection.provideTeldelioRepository(GlobalState.getContext())
                .getLocalTeldelioDataSource();
        List<Item> items = new ArrayList<>();
        List<NkListCustomItem> nkListCustomItems = new ArrayList<>();

        for (NkList nkList : result) {
            // equals is called on the tag, so the tag must be non-null. Custom and x_list lists
            // are set aside for sorting and dropped if pruning leaves them without listings. Every
            // other list becomes a default item, kept even when empty, in the order received.
            if (nkList.getTag().equals("custom") || nkList.getTag().equals("x_list")) {
                NkListCustomItem nkListCustomItem = new NkListCustomItem(removeNonExistentListings(nkList, localTeldelioDataSource));
                if (!nkListCustomItem.getList().getListings().isEmpty()) {
                    nkListCustomItems.add(nkListCustomItem);
                }
            } else {
                items.add(new NkListDefaultItem(removeNonExistentListings(nkList, localTeldelioDataSource)));
            }
        }

        // Example: input [A default, B custom created later, C x_list created earlier] yields [A,
        // C, B]. The custom items are sorted and then appended after all default items.
        Collections.sort(nkListCustomItems, nkListCustomItemComparator);

        items.addAll(nkListCustomItems);

        listsAdapter.updateData(items);
    }

    /**
     * Removes listings in place through the iterator, which avoids a
     * ConcurrentModificationException. It returns the same list object, so the NkList passed in is
     * changed too.
     */
    private NkList removeNonExistentListings(@NonNull NkList list, LocalTeldelioDataSource localTeldelioDataSource) {
        Iterator<NkListing> listingIterator = list.getListings().iterator();

        while (listingIterator.hasNext()) {
            NkListing listing = listingIterator.next();

            if (!localTeldelioDataSource.siteExists(listing.getSiteId())) {
                listingIterator.remove();
            }
        }

        return list;
    }

    @Override
    public void onNkListDefaultItemClicked(@NonNull String listTag) {
        // A default list is opened by its tag together with the shown user's ID, not by a list ID.
        int userId = getArguments().getInt("EXTRA_USER_ID");
        startActivity(NkListsDetailDefaultActivity.makeIntent(getContext(), listTag, userId));
    }

    @Override
    public void onNkListCustomItemAdapterCardItemClicked(int siteId) {
        startActivity(SiteActivity.makeIntent(getContext(), siteId, -1));
    }

    @Override
    public void onNkListCustomItemClicked(String listTag, int listId) {
        // An x_list opens its own detail screen by list ID. Any other custom list opens the list
        // detail screen with the user ID from the arguments.
        if (listTag.equals("x_list")) {
            startActivity(XListDetailActivity.makeIntent(getContext(), "list", listId));
        } else {
            final int extraUserId = getArguments().getInt("EXTRA_USER_ID");
            startActivity(NkListsDetailActivity.makeIntent(getContext(), listId, extraUserId));
        }
    }
}
