/*
 * Records which sites and content items the user views by writing one info line per view to the
 * log under the tag "Analytics". Each public track method reduces its item to a category name, a
 * numeric id and a display name, then funnels into a single formatting method. Content types go
 * through a shared BaseContent overload that supplies the id and the title.
 */
package se.teldelio.android.analytics;

import android.util.Log;

import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.BaseContent;
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.ExtendedSite;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.retrofit.model.Page;
import se.teldelio.android.retrofit.model.Tour;

/**
 * Records which sites and content the user views. No analytics service is reachable here, so
 * each view goes to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static Analytics instance;

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    private Analytics() {
    }

    public void trackSite(ExtendedSite site) {
        // Sites are not BaseContent, so the id and name are read here directly.
        track("Site", site.getId(), site.getName());
    }

    public void trackArticle(Article article) {
        track("Article", article);
    }

    public void trackEvent(Event event) {
        track("Event", event);
    }

    public void trackNews(News news) {
        track("News", news);
    }

    public void trackPage(Page page) {
        track("Page", page);
    }

    public void trackTour(Tour tour) {
        track("Tour", tour);
    }

    private void track(String category, BaseContent content) {
        track(category, content.getId(), content.getTitle());
    }

    /**
     * A site with id 12 named "Kyrka" logs "view_item Site 12 Kyrka".
     */
    private void track(String category, int id, String name) {
        Log.i(TAG, "view_item " + category + " " + id + " " + name);
    }
}
