/*
 * Runs the filtered news search on the local data source, hands the resulting cursor to the view,
 * and forwards a tapped news id to the view's navigation. The constructor registers itself with
 * the view, which then starts it.
 */
package se.teldelio.android.ui.activity.newslist;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class NewsListPresenter implements NewsListContract.Presenter{

    private final NewsListContract.View view;
    private final TeldelioRepository nkr;
    private FilterDataBundle fdb;

    public NewsListPresenter(FilterDataBundle fdb, TeldelioRepository nkr,
                             NewsListContract.View view) {
        this.fdb = fdb;
        this.nkr = nkr;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The search runs anew on each start call, directly on the calling thread.
        view.showItems(nkr.getLocalTeldelioDataSource().searchNews(fdb));
    }

    @Override
    public void onNewsClicked(int id) {
        view.gotoNewsActivity(id);
    }
}
