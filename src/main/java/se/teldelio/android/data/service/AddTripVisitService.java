/*
 * Supplies the trip side of AddVisitService: which x-trips hold the site, whether the user's data
 * already has the visit on a trip, and the backend call that adds it. The base class reads the
 * site id from the intent built here and runs these hooks once per trip.
 */
package se.teldelio.android.data.service;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import se.teldelio.android.data.local.LocalTeldelioDataSource;
import se.teldelio.android.data.me.MeRepository;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.retrofit.model.TripVisitRequest;

/**
 * Adds the user's visit of a site to each x-trip that has the site (the counterpart of RemoveTripVisitService).
 */
public class AddTripVisitService extends AddVisitService {

    public static Intent makeIntent(Context context, int siteId) {
        Intent intent = new Intent(context, AddTripVisitService.class);
        // The key must match what AddVisitService reads; without it siteId is -1 and the service
        // reports success without doing anything.
        intent.putExtra("EXTRA_SITE_ID", siteId);

        return intent;
    }

    public AddTripVisitService() {
        super("AddTripVisitService");
    }

    @Override
    protected List<Integer> getXListedIds(LocalTeldelioDataSource local) {
        return local.getXListedTripIds(siteId);
    }

    @Override
    protected boolean isVisited(BoxMe.Me me, int tripId) {
        for (BoxMe.Me.VisitedTripSite visitedSite : me.getVisitedTripSites()) {
            // A visit counts only when both the trip id and the site id match; the same site
            // visited on another trip does not.
            if (visitedSite.getTripId() == tripId && visitedSite.getSiteId() == siteId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object addVisit(MeRepository meRepository, int tripId) {
        return meRepository.addTripVisit(tripId, new TripVisitRequest(siteId));
    }
}
