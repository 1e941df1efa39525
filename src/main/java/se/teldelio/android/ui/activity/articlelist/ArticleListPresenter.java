/*
 * Runs a local article search with the stored filter when started and passes the Cursor to the
 * view; row clicks become navigation requests.
 */
package se.teldelio.android.ui.activity.articlelist;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;

public class ArticleListPresenter implements ArticleListContract.Presenter {
    private final TeldelioRepository nkr;
    private final ArticleListContract.View view;

    private FilterDataBundle fdb;

    public ArticleListPresenter(FilterDataBundle fdb, TeldelioRepository nkr, ArticleListContract.View view) {
        this.fdb = fdb;
        this.nkr = nkr;
        this.view = view;

        // Registration comes last, after every field is set, because the view's setPresenter calls
        // start immediately.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showItems(nkr.getLocalTeldelioDataSource().searchArticles(fdb));
    }

    @Override
    public void onArticleClicked(int articleId) {
        view.gotoArticleActivity(articleId);
    }

}
