/*
 * Looks up a guide in local storage and pushes its info link header and body to the view; start is
 * empty, and setGuideId does all the work.
 */
package se.teldelio.android.ui.activity.guideinfo;

import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.Guide;

/**
 * Guide info presentation and Repository interaction.
 */
public class GuideInfoPresenter implements GuideInfoContract.Presenter {

    private final TeldelioRepository nkr;
    private final GuideInfoContract.View view;

    public GuideInfoPresenter(TeldelioRepository nkr, GuideInfoContract.View view) {
        this.nkr = nkr;
        this.view = view;

        view.setPresenter(this);
    }


    @Override
    public void start() {
        // The start is performed by setGuideId(guideId).
    }

    @Override
    public void setGuideId(int guideId) {
        // Only the final info link is null-checked; the guide and its config, views and discovery
        // parts must exist for this chain to complete. With no info link the view is left
        // untouched.
        Guide.Config.Views.Discovery.InfoLink infoLink = nkr.getLocalTeldelioDataSource()
                .getGuide(guideId).getConfig().getViews().getDiscovery().getInfoLink();
        // Only guides with an info link are shown.
        if (infoLink != null) {
            view.showHeader(infoLink.getView().getHeader());
            view.showInformation(infoLink.getView().getBody());
        }
    }
}
