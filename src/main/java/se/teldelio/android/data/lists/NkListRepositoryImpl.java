/*
 * Gathers a user's site lists from several sources and sends list and listing edits to the
 * matching backend call. Built-in lists (favored, visited, wished_for, commented) are built by
 * parseMe from the site-id arrays on a BoxMe.Me profile, then filtered by a bit mask in
 * processUserLists. Custom lists come from the remote or local data source and are retagged
 * "custom", and followed lists are read locally and tagged "x_list". Async methods chain callbacks
 * so each request starts only after the previous one succeeded, and any failure ends the chain
 * through onFailure. The tag string on an NkList decides which path addListing, removeListing and
 * removeList take.
 */
package se.teldelio.android.data.lists;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.data.me.MeRepository.MeRepositoryTask;
import se.teldelio.android.data.remote.RemoteTeldelioDataSource;
import se.teldelio.android.data.remote.RemoteTeldelioDataSource.RemoteTaskCallback;
import se.teldelio.android.retrofit.model.Active;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.CreateListRequest;
import se.teldelio.android.retrofit.model.CreateListingRequest;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.GetFollowingsV2Response;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.retrofit.model.error.Error;
import se.teldelio.android.retrofit.model.error.FailureError;
import se.teldelio.android.util.NkListUtils;

/**
 * Has no instance fields. Every collaborator is looked up again through Injection and
 * GlobalState.getContext() on each call, so the singleton keeps no state between requests.
 */
public class NkListRepositoryImpl implements NkListRepository {

    private static NkListRepositoryImpl INSTANCE;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static NkListRepositoryImpl getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new NkListRepositoryImpl();
        }
        return INSTANCE;

    }

    /**
     * Flag bits: 1 favored, 2 visited, 4 wished_for, 8 commented, 16 custom. For example, flags 17
     * (1 + 16) fetches the profile, keeps only the favored list, then loads remote custom lists
     * and appends them. Flags 0 matches no bit and succeeds at once with an empty list.
     */
    @Override
    public void getMyLists(final int flags, final NkListRepositoryTask<List<NkList>> callback) {
        final boolean favored = (flags & 1) == 1;
        final boolean visited = (flags & 2) == 2;
        final boolean wantTo = (flags & 4) == 4;
        final boolean comments = (flags & 8) == 8;

        final boolean custom = (flags & 16) == 16;

        final List<NkList> resultList = new ArrayList<>();
        // Both the profile and the remote lists are needed, so the remote call runs inside the
        // profile callback. This puts built-in lists before custom lists in the result, and the
        // callback fires exactly once, after both steps.
        if((favored || visited || wantTo || comments) && custom) {
            getMeRepository().getMe(new MeRepositoryTask<BoxMe.Me>() {
                @Override
                public void onSuccess(BoxMe.Me me) {
                    resultList.addAll(processUserLists(flags, parseMe(me)));

                    // The token is read from the synchronous getMe() once the async profile load
                    // has succeeded.
                    getRemoteTeldelioDataSource().loadLists(getMeRepository().getMe()
                                    .getAuthenticationToken(), new RemoteTaskCallback<List<NkList>>() {
                        @Override
                        public void onSuccess(List<NkList> data) {
                            // processCustomLists retags the returned objects in place before they
                            // are appended after the built-in lists.
                            resultList.addAll(processCustomLists(data));
                            callback.onSuccess(resultList);
                        }

                        @Override
                        public void onFailure(Error e) {
                            callback.onFailure(e);
                        }
                    });
                }

                @Override
                public void onFailure(Error e) {
                    callback.onFailure(e);
                }
            });
        } else if(favored || visited || wantTo || comments) {
            // Only built-in lists are requested, so the custom-list request is skipped. The full
            // flags value is still passed on so processUserLists can filter.
            getMeRepository().getMe(new MeRepositoryTask<BoxMe.Me>() {
                @Override
                public void onSuccess(BoxMe.Me me) {
                    resultList.addAll(processUserLists(flags, parseMe(me)));
                    callback.onSuccess(resultList);
                }

                @Override
                public void onFailure(Error e) {
                    callback.onFailure(e);
                }
            });
        } else if(custom) {
            // Only custom lists are requested, so the profile is not loaded asynchronously. The
            // token comes straight from the synchronous getMe().
            getRemoteTeldelioDataSource().loadLists(getMeRepository().getMe()
                    .getAuthenticationToken(), new RemoteTaskCallback<List<NkList>>() {
                @Override
                public void onSuccess(List<NkList> data) {
                    resultList.addAll(processCustomLists(data));
                    callback.onSuccess(resultList);
                }

                @Override
                public void onFailure(Error e) {
                    callback.onFailure(e);
                }
            });
        } else {
            // No recognised bit was set, so the still-empty list is returned without any request.
            callback.onSuccess(resultList);
        }
    }

    /**
     * Gets users lists, custom lists and x-lists.
     * @param callback called with a List&lt;{@link NkList}&gt; on successful completion, </br></br>
     *                 or the called with a {@link Error} on errors
     */
    @Override
    public void getMyListsAndXLists(final NkListRepositoryTask<List<NkList>> callback) {
        final List<NkList> lists = new ArrayList<>();
        // Three requests run in sequence: profile, custom lists, then followings. The list is only
        // handed to the callback after all three succeed, and it keeps that order.
        getMeRepository().getMe(new MeRepositoryTask<BoxMe.Me>() {
            @Override
            public void onSuccess(BoxMe.Me me) {
                // 23 is 1 + 2 + 4 + 16. processUserLists keeps favored, visited and wished_for,
                // drops commented because bit 8 is clear, and ignores bit 16. Custom lists are
                // added by the next request instead.
                lists.addAll(processUserLists(23, parseMe(me)));
                getRemoteTeldelioDataSource().loadLists(getMeRepository().getMe()
                        .getAuthenticationToken(), new RemoteTaskCallback<List<NkList>>() {
                    @Override
                    public void onSuccess(List<NkList> data) {
                        lists.addAll(processCustomLists(data));

                        // Followings are fetched last. Only those whose resource type is "List"
                        // become entries, which are resolved from local storage.
                        getRemoteTeldelioDataSource().loadFollowingsV2(getMeRepository().getMe()
                                .getAuthenticationToken(), new RemoteTaskCallback<GetFollowingsV2Response>() {
                            @Override
                            public void onSuccess(GetFollowingsV2Response data) {
                                lists.addAll(processFollowings(data.getFollowings()));
                                callback.onSuccess(lists);
                            }

                            @Override
                            public void onFailure(Error e) {
                                callback.onFailure(e);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Error e) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Synchronous variant. It reads the profile through the blocking getMe() and can only build
     * the built-in lists.
     */
    @Override
    public List<NkList> getMyLists(int flags) {
        final boolean favored = (flags & 1) == 1;
        final boolean visited = (flags & 2) == 2;
        final boolean wantTo = (flags & 4) == 4;
        final boolean comments = (flags & 8) == 8;

        final boolean custom = (flags & 16) == 16;

        final List<NkList> resultList = new ArrayList<>();
        // Any mask with bit 16 throws, even if other bits are set, because custom lists here are
        // only available through a remote callback.
        if (custom) {
            throw new UnsupportedOperationException("sourceLists not supported!");
        }
        if((favored || visited || wantTo || comments)) {
            resultList.addAll(processUserLists(flags, parseMe(getMeRepository().getMe())));
        }

        return resultList;
    }

    /**
     * Same bit mask as getMyLists, but for another user. The profile comes from loadUser(userId),
     * and custom lists come from the local data source instead of the remote one.
     */
    @Override
    public void getUserLists(final int userId, final int flags, final NkListRepositoryTask<List<NkList>> callback) {
        final boolean favored = (flags & 1) == 1;
        final boolean visited = (flags & 2) == 2;
        final boolean wantTo = (flags & 4) == 4;
        final boolean comments = (flags & 8) == 8;

        final boolean custom = (flags & 16) == 16;

        final List<NkList> resultList = new ArrayList<>();
        if((favored || visited || wantTo || comments) && custom) {
            getRemoteTeldelioDataSource().loadUser(userId, new RemoteTaskCallback<BoxMe.Me>() {
                @Override
                public void onSuccess(BoxMe.Me data) {
                    resultList.addAll(processUserLists(flags, parseMe(data)));

                    // The local custom lists are read synchronously inside the remote callback, so
                    // they come after the built-in lists in the result.
                    resultList.addAll(processCustomLists(getLocalTeldelioDataSource().getLists(userId)));
                    callback.onSuccess(resultList);
                }

                @Override
                public void onFailure(Error e) {
                    callback.onFailure(e);
                }
            });
        } else if(favored || visited || wantTo || comments) {
            getRemoteTeldelioDataSource().loadUser(userId, new RemoteTaskCallback<BoxMe.Me>() {
                @Override
                public void onSuccess(BoxMe.Me data) {
                    resultList.addAll(processUserLists(flags, parseMe(data)));
                    callback.onSuccess(resultList);
                }

                @Override
                public void onFailure(Error e) {
                    callback.onFailure(e);
                }
            });
        } else if(custom) {
            // Custom lists only: no network call is made, and the callback runs synchronously
            // before this method returns.
            resultList.addAll(processCustomLists(getLocalTeldelioDataSource().getLists(userId)));
            callback.onSuccess(resultList);
        }
    }

    /**
     * Returns the lists from the input whose tag matches a requested bit, in input order. Bit 16
     * is read but never used here, and lists with any other tag, such as "custom", are left out.
     * For example, mask 5 keeps "favored" and "wished_for".
     */
    private List<NkList> processUserLists(int requestedLists, List<NkList> lists) {
        final boolean favored = (requestedLists & 1) == 1;
        final boolean visited = (requestedLists & 2) == 2;
        final boolean wantTo = (requestedLists & 4) == 4;
        final boolean comments = (requestedLists & 8) == 8;

        final boolean custom = (requestedLists & 16) == 16;

        List<NkList> resultList = new ArrayList<>();
        for (NkList list : lists) {
            switch (list.getTag()) {
                case "favored":
                    if (favored) {
                        resultList.add(list);
                    }
                    break;
                case "visited":
                    if (visited) {
                        resultList.add(list);
                    }
                    break;
                case "wished_for":
                    if (wantTo) {
                        resultList.add(list);
                    }
                    break;
                case "commented":
                    if (comments) {
                        resultList.add(list);
                    }
                    break;
            }
        }

        return resultList;
    }

    /**
     * Sets the tag on each input object itself rather than on a copy, so the caller's NkList
     * instances are changed too. An empty input gives an empty list.
     */
    private List<NkList> processCustomLists(List<NkList> lists) {
        List<NkList> resultList = new ArrayList<>();
        for(NkList list : lists) {
            list.setTag("custom");
            resultList.add(list);
        }

        return resultList;
    }

    /**
     * Keeps only followings whose resource type is "List". Each is replaced by the NkList stored
     * locally under its resource id and tagged "x_list", so add/remove code treats it differently
     * from the user's own lists.
     */
    private List<NkList> processFollowings(List<GetFollowingsV2Response.FollowingV2> followings) {
        List<NkList> resultList = new ArrayList<>();

        for (GetFollowingsV2Response.FollowingV2 following : followings) {
            // The literal comes first in this equals call, so a null resource type would throw
            // here.
            if (following.getResourceType().equals("List")) {
                NkList nkList = getLocalTeldelioDataSource().getList(following.getResourceId());
                nkList.setTag("x_list");

                resultList.add(nkList);
            }
        }

        return resultList;
    }

    /**
     * Loads one list remotely and tags it "custom", so later edits on it go to the custom-list
     * endpoints.
     */
    @Override
    public void getUserList(int listId, final NkListRepositoryTask<NkList> callback) {
        getRemoteTeldelioDataSource().loadList(listId, new RemoteTaskCallback<NkList>() {
            @Override
            public void onSuccess(NkList data) {
                data.setTag("custom");
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Always returns exactly four lists in fixed order: favored, visited, wished_for, commented.
     * Each is owned by a User built from the profile's id, name and portrait. A null id array
     * leaves that list empty instead of omitting it, so processUserLists can always find all four
     * tags.
     */
    private List<NkList> parseMe(BoxMe.Me me) {
        List<NkList> resultList = new ArrayList<>();

        ExtendedSite.User user = new ExtendedSite.User(me.getId(), me.getName(), me.getPortraitImageUrl());

        Context context = GlobalState.getContext();
        // Display names come from string resources through the global context, while the tag
        // string is what the filtering and editing code matches on.
        NkList nkList = new NkList(context.getString(R.string.lists_favorites), user, "favored");
        if(me.getFavoredSitesIds() != null) {
            for (int siteId : me.getFavoredSitesIds()) {
                // Each site id is passed twice to NkListing with an empty string and 0. search
                // later finds listings here by id through NkListUtils.getListingWithId.
                nkList.getListings().add(new NkListing(siteId, "", 0, siteId));
            }
        }
        resultList.add(nkList);

        nkList = new NkList(context.getString(R.string.lists_was_there), user, "visited");
        if(me.getVisitedSiteIds() != null) {
            for (int siteId : me.getVisitedSiteIds()) {
                nkList.getListings().add(new NkListing(siteId, "", 0, siteId));
            }
        }
        resultList.add(nkList);

        nkList = new NkList(context.getString(R.string.lists_want_there), user, "wished_for");
        if(me.getWishedForSiteIds() != null) {
            for (int siteId : me.getWishedForSiteIds()) {
                nkList.getListings().add(new NkListing(siteId, "", 0, siteId));
            }
        }
        resultList.add(nkList);

        nkList = new NkList(context.getString(R.string.lists_comments), user, "commented");
        if(me.getCommentedSiteIds() != null) {
            for (int siteId : me.getCommentedSiteIds()) {
                nkList.getListings().add(new NkListing(siteId, "", 0, siteId));
            }
        }
        resultList.add(nkList);

        return resultList;
    }

    /**
     * Creates a list remotely, passing the name both as the first and second argument of
     * CreateListRequest.List, with true as the third. The created list is tagged "custom" before
     * it is returned.
     */
    @Override
    public void addList(String name, final NkListRepositoryTask<NkList> callback) {
        final MeRepository meRepository = getMeRepository();
        final RemoteTeldelioDataSource remoteDataSource = getRemoteTeldelioDataSource();
        CreateListRequest request = new CreateListRequest(new CreateListRequest.List(name, name, true));
        remoteDataSource.createList(meRepository.getMe().getAuthenticationToken(), request, new RemoteTaskCallback<NkList>() {
            @Override
            public void onSuccess(NkList data) {
                data.setTag("custom");
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Only the "custom" tag leads to a remote delete. The default branch is empty, so for any
     * other tag nothing happens and the task is not called.
     */
    @Override
    public void removeList(String tag, int listId, final NkListRepositoryTask<Void> task) {
        switch (tag) {
            case "custom":
                removeList(listId, task);
            default:
        }
    }

    private void removeList(int listId, final NkListRepositoryTask<Void> callback) {
        final MeRepository meRepository = getMeRepository();
        final RemoteTeldelioDataSource remoteDataSource = getRemoteTeldelioDataSource();

        remoteDataSource.removeList(meRepository.getMe().getAuthenticationToken(), listId, new RemoteTaskCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * listId and position are only used for "custom". The three built-in tags add by site id
     * through MeRepository. "commented" and unknown tags match no case, so no call is made and the
     * task is not called.
     */
    @Override
    public void addListing(String tag, int listId, int siteId, int position,
                           NkListRepositoryTask<NkListing> task) {
        switch (tag) {
            case "favored":
                addToFavored(siteId, task);
                break;
            case "visited":
                addToVisited(siteId, task);
                break;
            case "wished_for":
                addToWishedFor(siteId, task);
                break;
            case "custom":
                addToCustom(listId, siteId, position, task);
                break;
        }

    }

    /**
     * For built-in tags, listingId is passed on as the id that the helpers search for and send to
     * MeRepository. For "custom" it is passed to the remote listing delete. Other tags do nothing.
     */
    @Override
    public void removeListing(String tag, int listId, int listingId, NkListRepositoryTask<Void> task) {
        switch (tag) {
            case "favored":
                removeFromFavored(listingId, task);
                break;
            case "visited":
                removeFromVisited(listingId, task);
                break;
            case "wished_for":
                removeFromWishedFor(listingId, task);
                break;
            case "custom":
                removeFromCustom(listingId, task);
                break;
        }
    }

    /**
     * Reloads only the favored list (mask 1) first. If the site is already there, it succeeds
     * without a request, so repeated adds do not hit the server. A failed addWatch is reported as
     * a new FailureError, and the original error is not passed on.
     */
    private void addToFavored(final int siteId, final NkListRepositoryTask<NkListing> callback) {
        getMyLists(1, new NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> data) {
                NkListing nkListing = search(siteId, "favored", data);
                if (nkListing != null) {
                    callback.onSuccess(null);
                } else {
                    getMeRepository().addWatch(siteId, new MeRepositoryTask<Active>() {
                        @Override
                        public void onSuccess(Active data) {
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onFailure(Error e) {
                            callback.onFailure(new FailureError());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Mirror of addToFavored. If the id is not in the favored list, it reports success without a
     * request. Otherwise it calls removeWatch, and a failure there becomes a new FailureError.
     */
    private void removeFromFavored(final int siteId, final NkListRepositoryTask<Void> callback) {
        getMyLists(1, new NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> data) {
                NkListing nkListing = search(siteId, "favored", data);
                if (nkListing == null) {
                    callback.onSuccess(null);
                } else {
                    getMeRepository().removeWatch(siteId, new MeRepositoryTask<Active>() {
                        @Override
                        public void onSuccess(Active data) {
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onFailure(Error e) {
                            callback.onFailure(new FailureError());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Same check-then-add flow as addToFavored, using mask 2, the "visited" tag and addVisit.
     */
    private void addToVisited(final int siteId, final NkListRepositoryTask<NkListing> callback) {
        getMyLists(2, new NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> data) {
                NkListing nkListing = search(siteId, "visited", data);
                if (nkListing != null) {
                    callback.onSuccess(null);
                } else {
                    getMeRepository().addVisit(siteId, new MeRepositoryTask<Active>() {
                        @Override
                        public void onSuccess(Active data) {
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onFailure(Error e) {
                            callback.onFailure(new FailureError());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Same check-then-remove flow as removeFromFavored, using mask 2, the "visited" tag and
     * removeVisit.
     */
    private void removeFromVisited(final int siteId, final NkListRepositoryTask<Void> callback) {
        getMyLists(2, new NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> data) {
                NkListing nkListing = search(siteId, "visited", data);
                if (nkListing == null) {
                    callback.onSuccess(null);
                } else {
                    getMeRepository().removeVisit(siteId, new MeRepositoryTask<Active>() {
                        @Override
                        public void onSuccess(Active data) {
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onFailure(Error e) {
                            callback.onFailure(new FailureError());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Same check-then-add flow as addToFavored, using mask 4, the "wished_for" tag and addWish.
     */
    private void addToWishedFor(final int siteId, final NkListRepositoryTask<NkListing> callback) {
        getMyLists(4, new NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> data) {
                NkListing nkListing = search(siteId, "wished_for", data);
                if (nkListing != null) {
                    callback.onSuccess(null);
                } else {
                    getMeRepository().addWish(siteId, new MeRepositoryTask<Active>() {
                        @Override
                        public void onSuccess(Active data) {
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onFailure(Error e) {
                            callback.onFailure(new FailureError());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Same check-then-remove flow as removeFromFavored, using mask 4, the "wished_for" tag and
     * removeWish.
     */
    private void removeFromWishedFor(final int siteId, final NkListRepositoryTask<Void> callback) {
        getMyLists(4, new NkListRepositoryTask<List<NkList>>() {
            @Override
            public void onSuccess(List<NkList> data) {
                NkListing nkListing = search(siteId, "wished_for", data);
                if (nkListing == null) {
                    callback.onSuccess(null);
                } else {
                    getMeRepository().removeWish(siteId, new MeRepositoryTask<Active>() {
                        @Override
                        public void onSuccess(Active data) {
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onFailure(Error e) {
                            callback.onFailure(new FailureError());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * No lookup is done first. The listing id goes straight to the remote delete, and any error is
     * passed on unchanged.
     */
    private void removeFromCustom(int listingId, final NkListRepositoryTask<Void> callback) {
        final MeRepository meRepository = getMeRepository();
        final RemoteTeldelioDataSource remoteDataSource = getRemoteTeldelioDataSource();

        remoteDataSource.removeListing(meRepository.getMe().getAuthenticationToken(), listingId, new RemoteTaskCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Builds the request with the target list, the site and a listing with an empty string at the
     * given position. The listing returned by the server is passed to the callback as is.
     */
    private void addToCustom(int listId, int siteId, int position, final NkListRepositoryTask<NkListing> callback) {
        final MeRepository meRepository = getMeRepository();
        final RemoteTeldelioDataSource remoteDataSource = getRemoteTeldelioDataSource();
        CreateListingRequest request = new CreateListingRequest(listId, siteId, new CreateListingRequest.Listing("", position));

        remoteDataSource.createListing(meRepository.getMe().getAuthenticationToken(), request, new RemoteTaskCallback<NkListing>() {
            @Override
            public void onSuccess(NkListing data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Error e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Returns null either when no list has the tag or when that list holds no listing with the id.
     * Callers treat both cases as "not present".
     */
    private NkListing search(int id, String tag, List<NkList> lists) {
        NkList list = NkListUtils.getListWithTag(tag, lists);
        if (list == null) {
            return null;
        } else {
            return NkListUtils.getListingWithId(id, list.getListings());
        }
    }

    /**
     * Resolved again on every call from the repository for the global context rather than cached,
     * so each request uses whatever Injection returns at that moment.
     */
    private MeRepository getMeRepository() {
        return Injection.provideMeRepository(
                Injection.provideTeldelioRepository(GlobalState.getContext()));
    }

    private RemoteTeldelioDataSource getRemoteTeldelioDataSource() {
        return Injection.provideTeldelioRepository(GlobalState.getContext()).getRemoteTeldelioDataSource();
    }

    private LocalTeldelioDataSource getLocalTeldelioDataSource() {
        return Injection.provideTeldelioRepository(GlobalState.getContext()).getLocalTeldelioDataSource();
    }
}
