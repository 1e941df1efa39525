/*
 * Supplies the list side of AddVisitService: which x-lists hold the site, whether the user's data
 * already has the visit on a list, and the backend call that adds it. The base class reads the
 * site id from the intent built here and runs these hooks once per list.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.ListVisitRequest;

/**
 * Adds the user's visit of a site to each x-list that has the site (the counterpart of RemoveListVisitService).
 */
public class AddListVisitService extends AddVisitService {

    public static Intent makeIntent(Context context, int siteId) {
        Intent intent = new Intent(context, AddListVisitService.class);
        // The key must match what AddVisitService reads; without it siteId is -1 and the service
        // reports success without doing anything.
        intent.putExtra("EXTRA_SITE_ID", siteId);

        return intent;
    }

    public AddListVisitService() {
        super("AddListVisitService");
    }

    @Override
    protected List<Integer> getXListedIds(LocalTeldelioDataSource local) {
        return local.getXListedListIds(siteId);
    }

    @Override
    protected boolean isVisited(BoxMe.Me me, int listId) {
        for (BoxMe.Me.VisitedListSite visitedSite : me.getVisitedListSites()) {
            // A visit counts only when both the list id and the site id match; the same site
            // visited on another list does not.
            if (visitedSite.getListId() == listId && visitedSite.getSiteId() == siteId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object addVisit(MeRepository meRepository, int listId) {
        return meRepository.addListVisit(listId, new ListVisitRequest(siteId));
    }
}
