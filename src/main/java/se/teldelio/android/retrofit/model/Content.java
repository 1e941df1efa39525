/*
 * Groups lists of news, events, articles, tours and pages with a list of content ids; each getter
 * returns its list as stored, which is null if never set.
 */
package se.teldelio.android.retrofit.model;

import java.util.List;

public class Content {
   private List<News> news;
   private List<Event> events;
   private List<Article> articles;
   private List<Tour> tours;
   private List<Page> pages;
   private List<Integer> content_ids;

    public List<Integer> getContentIds() {
        return content_ids;
    }

    public List<News> getNews() {
        return news;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public List<Tour> getTours() {
        return tours;
    }

    public List<Page> getPages() {
        return pages;
    }
}
