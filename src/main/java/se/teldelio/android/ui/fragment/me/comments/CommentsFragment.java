/*
 * Shows the comments one user has written, each under a card for its site, newest first. Each
 * onResume fetches that user's lists through the list repository and passes them to createItems.
 * createItems picks the list tagged "commented", looks up its sites in the local data source and
 * keeps that user's comments. The pairs become a site item followed by a comment item, an order
 * the adapter shows and the item decoration relies on. Clicks open the site screen or the comment
 * screen.
 */
package se.teldelio.android.ui.fragment.me.comments;

import android.os.Bundle;
import android.util.Pair;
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
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.ui.activity.comment.CommentActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.Comment2Item;
import se.teldelio.android.ui.recyclerview.item.SiteVicinitySiteItem;
import se.teldelio.android.util.MetricsUtils;
import se.teldelio.android.util.NkListUtils;

public class CommentsFragment extends Fragment implements CommentsContract.Interactions {

    private CommentsAdapter commentsAdapter;

    /**
     * The user ID is stored in the arguments so it survives recreation. onResume reads it back
     * from there.
     */
    public static CommentsFragment newInstance(int userId) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView root = (RecyclerView) inflater.inflate(R.layout.fragment_comments, container, false);

        setupRecyclerView(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the data is reloaded whenever the screen returns to the
        // foreground. The user's own lists and another user's lists come from different repository
        // calls.
        NkListRepository nkListRepository = Injection.provideNkListRepository();

        final int extraUserId = getArguments().getInt("EXTRA_USER_ID");
        if (NkListUtils.isMine(extraUserId)) {
            nkListRepository.getMyLists(8, new NkListRepository.NkListRepositoryTask<List<NkList>>() {
                @Override
                public void onSuccess(List<NkList> result) {
                    // The callback can arrive after the fragment is detached. Without a context,
                    // createItems could not reach the repository or convert dp values, so the
                    // result is dropped.
                    if (getContext() != null) {
                        createItems(extraUserId, result);
                    }
                }

                @Override
                public void onFailure(se.teldelio.android.retrofit.model.error.Error error) {

                }
            });
        } else {
            nkListRepository.getUserLists(extraUserId, 8, new NkListRepository.NkListRepositoryTask<List<NkList>>() {
                @Override
                public void onSuccess(List<NkList> result) {
                    if (getContext() != null) {
                        createItems(extraUserId, result);
                    }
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
        root.addItemDecoration(new CommentsItemDecoration(root.getContext()));
        root.setAdapter(commentsAdapter = new CommentsAdapter(this));
    }

    /**
     * Compares o2 to o1, giving descending creation time: a later comment comes first. Swapping
     * the operands would list the oldest first.
     */
    private final Comparator<Pair<ExtendedSite.Comment, ExtendedSite>> comment2ItemComparator = new Comparator<Pair<ExtendedSite.Comment, ExtendedSite>>() {
        @Override
        public int compare(Pair<ExtendedSite.Comment, ExtendedSite> o1, Pair<ExtendedSite.Comment, ExtendedSite> o2) {
            return o2.first.getCreatedAt().compareTo(o1.first.getCreatedAt());
        }
    };

    private void createItems(int extraUserId, @NonNull List<NkList> result) {
        LocalTeldelioDataSource localTeldelioDataSource = Injection.provideTeldelioRepository(getContext())
                .getLocalTeldelioDataSource();

        // Only the list tagged "commented" is used. If it is absent, no pairs are collected and
        // the adapter receives an empty list.
        NkList list = NkListUtils.getListWithTag("commented", result);
        List<Pair<ExtendedSite.Comment, ExtendedSite>> comment2ItemData = new ArrayList<>();

        if (list != null) {
            // Add comment items and ExtendedSite objects
            for (NkListing listing : list.getListings()) {
                int siteId = listing.getSiteId();
                // A site missing from local storage is skipped, so getExtendedSite is only asked
                // for sites that exist.
                if (localTeldelioDataSource.siteExists(siteId)) {
                    ExtendedSite extendedSite = localTeldelioDataSource.getExtendedSite(siteId);

                    for (ExtendedSite.Comment comment : extendedSite.getComments()) {
                        // Keeps only comments by the shown user. A site with two such comments
                        // yields two pairs and so appears twice.
                        if (comment.getUser().getId() == extraUserId) {
                            comment2ItemData.add(new Pair<>(comment, extendedSite));
                        }
                    }
                }
            }
        }

        Collections.sort(comment2ItemData, comment2ItemComparator);

        // Screen width minus two fixed dp margins. For example, on a 1080-pixel screen where
        // dpToPx gives 573 and 36, the width is 1080 - 609 = 471 pixels.
        int siteVicinitySiteImageWidth = MetricsUtils.getScreenWidth() -
                (MetricsUtils.dpToPx(getContext(), 191) +
                MetricsUtils.dpToPx(getContext(), 12));

        List<Item> items = new ArrayList<>();

        // A site item goes before its comment item, so comments sit at odd positions.
        // CommentsItemDecoration draws a divider below odd positions, which puts one after each
        // pair.
        for (Pair<ExtendedSite.Comment, ExtendedSite> pair : comment2ItemData) {
            items.add(new SiteVicinitySiteItem(pair.second, siteVicinitySiteImageWidth));
            items.add(new Comment2Item(pair.second.getId(), pair.first));
        }

        commentsAdapter.updateData(items);
    }

    @Override
    public void onSiteVicinitySiteItemClicked(int siteId) {
        startActivity(SiteActivity.makeIntent(getContext(), siteId, -1));
    }

    @Override
    public void onComment2ItemClicked(int siteId) {
        startActivity(CommentActivity.makeIntent(getContext(), siteId));
    }
}
