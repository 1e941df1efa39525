package se.teldelio.android.ui.activity.tile;

import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;

/**
 * Defines the contract between TileMapContract.View and TileMapContract.Presenter
 */
public interface TileMapContract {
    /**
     * Implemented by TileMapActivity.
     */
    interface View extends BaseView<Presenter> {
        void showBusyDialog();

        void dismissBusyDialog();

    }

    /**
     * Combines the lifecycle base with the calls the view may make.
     */
    interface Presenter extends BasePresenter, Interactions {
    }

    // Interactions that the View can call on the Presenter,
    // instead of the other way around.  For example, when the
    // user has selected a map tiles group and we want the
    // Presenter queue it for downloading.
    interface Interactions {
    }
}
