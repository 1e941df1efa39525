/*
 * Lookups over the user's lists and listings: whether a user id is the logged-in user, which
 * repository flag and icon a list's tag maps to, and linear searches of lists by id or tag and of
 * listings by site id, each returning the first match or null.
 */
package se.teldelio.android.util;

import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.lists.NkListRepository;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;

public class NkListUtils {

    private NkListUtils() {
    }

    /** Whether the user is the one logged in. */
    public static boolean isMine(int userId) {
        MeRepository meRepository = Injection.provideMeRepository(
                Injection.provideTeldelioRepository(GlobalState.getContext()));
        // A logged-out user is never treated as the owner, and getMe is reached only when someone
        // is logged in.
        return meRepository.isLoggedIn() && meRepository.getMe().getId() == userId;
    }

    /** The list flag (NkListRepository.FAVORED …) of a list tag. */
    public static int mapTag(String tag) {
        // A null tag makes the switch throw NullPointerException; any unknown tag, such as a
        // user-made list's, maps to CUSTOM.
        switch (tag) {
            case "favored":
                return NkListRepository.FAVORED;
            case "visited":
                return NkListRepository.VISITED;
            case "wished_for":
                return NkListRepository.WISHED;
            case "commented":
                return NkListRepository.COMMENTED;
            case "x_list":
                return NkListRepository.X_LIST;
            default:
                return NkListRepository.CUSTOM;
        }
    }

    public static int mapIcon(boolean enabled, NkList list) {
        // Only the favoured list has an enabled and a disabled icon of its own; x_list ignores
        // enabled, and every other tag gets the add-list icons.
        switch (list.getTag()) {
            case "favored":
                return enabled ? R.drawable.ic_favored_enabled : R.drawable.ic_favored_disabled;
            case "x_list":
                return R.drawable.ic_flag;
            default:
                return enabled ? R.drawable.ic_add_list_enabled : R.drawable.ic_add_list_disabled;
        }
    }

    public static NkList getListWithId(int listId, List<NkList> lists) {
        for (NkList list : lists) {
            if (list.getId() == listId) {
                return list;
            }
        }
        return null;
    }

    public static NkList getListWithTag(String tag, List<NkList> lists) {
        for (NkList list : lists) {
            // Calling equals on the argument lets lists with a null tag be skipped, but the tag
            // argument itself must not be null.
            if (tag.equals(list.getTag())) {
                return list;
            }
        }
        return null;
    }

    /** The listing of the site. */
    public static NkListing getListingWithId(int siteId, List<NkListing> listings) {
        for (NkListing listing : listings) {
            if (listing.getSiteId() == siteId) {
                return listing;
            }
        }
        return null;
    }

    public static boolean siteIdInListings(int siteId, List<NkListing> listings) {
        return getListingWithId(siteId, listings) != null;
    }
}
