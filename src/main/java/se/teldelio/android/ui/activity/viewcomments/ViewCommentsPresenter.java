/*
 * Turns a site's locally stored comments into list items for the view. The comments are read once
 * in the constructor, and start wraps each one in a CommentItem, keeping their order, and hands
 * the list to the view; with no comments the view gets an empty list.
 */
package se.teldelio.android.ui.activity.viewcomments;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.CommentItem;

public class ViewCommentsPresenter implements ViewCommentsContract.Presenter {

    private final int siteId;
    private final List<ExtendedSite.Comment> comments;
    private final ViewCommentsContract.View view;

    public ViewCommentsPresenter(int siteId,
                                 TeldelioRepository nkr,
                                 ViewCommentsContract.View view) {
        this.siteId = siteId;

        this.view = view;

        // Reads the comments eagerly, so later local changes are not seen until a new presenter is
        // built.
        this.comments = nkr.getLocalTeldelioDataSource()
                .getExtendedSite(siteId).getComments();

        // Registering here lets the activity call start right after construction.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        List<Item> items = new ArrayList<>();

        for (ExtendedSite.Comment comment : comments) {
            CommentItem item = new CommentItem(comment);
            items.add(item);
        }

        view.showItems(items);
    }
}
