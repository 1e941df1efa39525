/*
 * Defines both sides of the nearby-site picker: map interactions plus select and info clicks, and
 * a view covering sheet, map scale, location button, dialogs and the returned site.
 */
package se.teldelio.android.ui.activity.report;

import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.BasePresenter;
import se.teldelio.android.ui.BaseView;
import se.teldelio.android.ui.activity.map.MapContract;

public interface ReportAddNearbySiteContract {
	
	/**
	 * Extending the map contract lets this object serve as ClusterMapPresenter's presenter.
	 */
	interface Presenter extends BasePresenter, MapContract.Presenter {
		void onSiteSelectButtonClicked();

		void onSiteSelectInfoButtonClicked();
	}
	
	interface View extends BaseView<Presenter> {
		void initiateBottomSheet();

		void showSiteInBottomSheet(BaseSite site);

		void hideBottomSheet();

		void updateMapScaleView(float zoom, double lat);

		void showMyLocationButton();

		void hideMyLocationButton();

		void requestShowMyLocation();

		void showSiteSelectInfoDialog();

		void resultBack(int siteId);

		void showSiteIdAsSelected(int siteId);

		void showBusyDialog();

		void dismissBusyDialog();

		void finish();
	}
}
