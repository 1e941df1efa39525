package se.teldelio.android.data.lists;

import java.util.List;

import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;

public interface NkListRepository {

    /**
     * The flags are distinct powers of two so they can be ORed into one bitfield. For example,
     * FAVORED | WISHED = 5 requests both kinds.
     */
    int FAVORED = 1;
    int VISITED = 2;
    int WISHED = 4;
    int COMMENTED = 8;
    int CUSTOM = 16;
    int X_LIST = 32;

    /**
     * Result callback for the asynchronous methods: onSuccess receives the result and onFailure
     * receives the error. For Void tasks, onSuccess only signals completion.
     */
    interface NkListRepositoryTask<T> {
        void onSuccess(T result);
        void onFailure(se.teldelio.android.retrofit.model.error.Error error);
    }

    /**
     * Synchronous variant: the lists are returned directly rather than through a callback.
     */
    List<NkList> getMyLists(int flags);

    void getMyLists(int flags, NkListRepositoryTask<List<NkList>> task);

    /**
     * Takes no flags; the set of lists it returns is fixed by the implementation.
     */
    void getMyListsAndXLists(NkListRepositoryTask<List<NkList>> task);

    /**
     * Get user lists.
     *
     * @param userId The user id
     * @param flags Bitfield of list flags to retrieve, for example favorite, comment or wish
     * @param task Task for controlling callback behavior
     */
    void getUserLists(int userId,
                      int flags,
                      NkListRepositoryTask<List<NkList>> task);

    /**
     * Retrieve the specified user list.
     *
     * @param userListId Identifier of user list.
     * @param task Task for controlling callback behavior
     */
    void getUserList(int userListId,
                     NkListRepositoryTask<NkList> task);

    /**
     * Add a listing to the specified user list.
     *
     * @param tag Tag of the list, for example favored, visited, wished_for or custom
     * @param listId The id of the list to add to
     * @param siteId The id of the site to associate with the listing
     * @param position Position of the new listing in the list
     * @param task Task for controlling callback behavior
     */
    void addListing(String tag,
                    int listId,
                    int siteId,
                    int position,
                    NkListRepositoryTask<NkListing> task);

    /**
     * Remove a listing from the specified list.
     *
     * @param tag Tag of the list, for example favored, visited, wished_for or custom
     * @param listId The id of the list
     * @param listingId The id of the listing to remove
     * @param task Task for controlling callback behavior
     */
    void removeListing(String tag,
                       int listId,
                       int listingId,
                       NkListRepositoryTask<Void> task);

    /**
     * Add a user list.
     *
     * @param name Name of the list
     * @param task Task for controlling callback behavior
     */
    void addList(String name,
                 NkListRepositoryTask<se.teldelio.android.retrofit.model.NkList> task);

    /**
     * Remove a user list.
     *
     * @param tag The user list type
     * @param listId Identifier of the list.
     * @param task Task for controlling callback behavior
     */
    void removeList(String tag,
                    int listId,
                    NkListRepositoryTask<Void> task);
}
