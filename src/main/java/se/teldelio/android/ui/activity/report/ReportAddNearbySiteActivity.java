/*
 * Map screen where the user picks a nearby site to add to a report. It reads a filter bundle, the
 * already selected site ids and a start position from its intent, gives the first two to a
 * ReportAddNearbySitePresenter, and lets that presenter drive the view. initiateBottomSheet sets
 * up the cluster map, showSiteInBottomSheet shows a site in a bottom sheet, and resultBack ends
 * the activity with the chosen id as its result. A GoogleApiClient connected at startup supplies
 * the last known location for the my-location button. The same presenter also serves the
 * ClusterMapPresenter, so map events and report choices reach one object.
 */
package se.teldelio.android.ui.activity.report;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.fragment.map.ClusterMapConfig;
import se.teldelio.android.ui.fragment.map.ClusterMapFragment;
import se.teldelio.android.ui.fragment.map.ClusterMapPresenter;
import se.teldelio.android.util.ActivityUtils;

public class ReportAddNearbySiteActivity extends BaseActivity implements
		ReportAddNearbySiteContract.View,
		Toolbar.OnMenuItemClickListener,
		GoogleApiClient.ConnectionCallbacks {
	
	/**
	 * Resolves site icons for the bottom sheet; set at the start of onCreate.
	 */
	IconRepository iconRepository;

	private TextView toolbarTitle;
	private MapScaleView mapScaleView;
	private View myLocationButton;

	private View bottomSheet;
	private View siteSelectInfoButton;
	private TextView siteName;
	private TextView siteOrganizationName;
	private ImageView siteIcon;
	private BottomSheetBehavior<View> bottomSheetBehavior;
	private Button siteSelectButton;

	/**
	 * Connected in setupMyLocationButton, disconnected in onDestroy and read only in
	 * getLastLocation.
	 */
	private GoogleApiClient googleApiClient;

	private ReportAddNearbySiteContract.Presenter presenter;
	/**
	 * Created in setupClusterMap, so the menu, selection and my-location calls that use it need
	 * initiateBottomSheet to have run first.
	 */
	private ClusterMapPresenter clusterMapPresenter;

	/**
	 * These three are filled by extractIntentData before the presenter is built.
	 */
	private ArrayList<Integer> intentExtraSelectedSiteIds;
	private FilterDataBundle intentExtraFdb;
	private LatLng intentExtraLatLng;

	/**
	 * Starts from the filter bundle's own intent so its filter extras travel along, then retargets
	 * it to this activity.
	 */
	public static Intent makeIntent(Context context, FilterDataBundle fdb, ArrayList<Integer> selectedSiteIds, double latitude, double longitude) {
		Intent intent = fdb.toIntent();
		intent.setClass(context, ReportAddNearbySiteActivity.class);
		intent.putIntegerArrayListExtra("EXTRA_SELECTED_SITE_IDS", selectedSiteIds);
		intent.putExtra("EXTRA_LATITUDE", latitude);
		intent.putExtra("EXTRA_LONGITUDE", longitude);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_add_nearby_site);
		iconRepository = Injection.provideIconRepository(this);
		
		// Views are looked up and wired before the presenter exists, because its start may call
		// straight back into them.
		setupToolbar();
		setupMyLocationButton();
		setupBottomSheet();

		mapScaleView = findViewById(R.id.mapScaleView);
		mapScaleView.metersOnly();
		// Must come before the presenter is built, since the presenter receives the filter bundle
		// and selected ids read here.
		extractIntentData(getIntent());

		// If the presenter registers through setPresenter, start runs at once, so the views above
		// are already in place.
		new ReportAddNearbySitePresenter(
				intentExtraFdb,
				intentExtraSelectedSiteIds,
				Injection.provideTeldelioRepository(this),
				this);

		toolbarTitle.setText(R.string.report_add_nearby_site_activity_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null check in case the activity is destroyed before setup reaches the client.
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.inflateMenu(R.menu.activity_map);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more_horiz_brown));

		toolbarTitle = findViewById(R.id.toolbarTitleTextView);

		View toolbarCloseButton = findViewById(R.id.toolbarCloseButton);
		toolbarCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onToolbarCloseButtonClicked();
			}
		});
	}

	private void setupMyLocationButton() {
		myLocationButton = findViewById(R.id.myLocationButton);
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.onMyLocationButtonClicked();
			}
		});

		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addApi(LocationServices.API)
				.build();

		// Connection is asynchronous; until it completes, getLastLocation returns null.
		googleApiClient.connect();
	}

	private void setupClusterMap() {
		ClusterMapFragment clusterMapFragment =
				(ClusterMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.cluster_map_fragment);

		// Reuses a fragment already attached under the container id, for example after the
		// activity is recreated, and adds a new one only otherwise.
		if (clusterMapFragment == null) {
			clusterMapFragment = ClusterMapFragment.newInstance();
			ActivityUtils.addFragmentToActivity(
					getSupportFragmentManager(),
					clusterMapFragment,
					R.id.cluster_map_fragment);
		}

		// The report presenter doubles as the map presenter here, and the callback applies the
		// intent's filter bundle once the map reports it is initiated.
		clusterMapPresenter = new ClusterMapPresenter(
				new ClusterMapFragment.InitiateCallback() {
					@Override
					public void onMapInitiated() {
						clusterMapPresenter.onFilterChanged(intentExtraFdb, false);
					}
				},
				presenter,
				clusterMapFragment
		);

		// Effectively final copy, needed for capture by the anonymous Runnable below.
		ClusterMapFragment finalClusterMapFragment = clusterMapFragment;
		// Shows a marker at the caller's position after 2.5 seconds, independent of
		// onMapInitiated; with no coordinates in the intent the marker goes to latitude 0,
		// longitude 0.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finalClusterMapFragment.showMarker(intentExtraLatLng);
			}
		}, 2500);
	}

	private void setupBottomSheet() {
		bottomSheet = findViewById(R.id.bottom_sheet);
		bottomSheet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onBottomSheetClicked();
			}
		});

		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
		// Zero peek height together with the collapsed state keeps the sheet fully out of sight
		// until a site is shown.
		bottomSheetBehavior.setPeekHeight(0);
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

		siteIcon = findViewById(R.id.siteIconImageView);
		siteName = findViewById(R.id.siteNameTextView);
		siteOrganizationName = findViewById(R.id.siteOrganizationTextView);

		siteSelectButton = findViewById(R.id.siteSelectButton);
		siteSelectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onSiteSelectButtonClicked();
			}
		});

		siteSelectInfoButton = findViewById(R.id.siteSelectInfoButton);
		siteSelectInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onSiteSelectInfoButtonClicked();
			}
		});
	}

	private void extractIntentData(Intent intent) {
		intentExtraFdb = new FilterDataBundle.Builder(intent).build();
		// Missing coordinates default to 0 for both latitude and longitude.
		intentExtraLatLng = new LatLng(
				getIntent().getDoubleExtra("EXTRA_LATITUDE", 0d),
				getIntent().getDoubleExtra("EXTRA_LONGITUDE", 0d)
		);
		intentExtraSelectedSiteIds = intent.getIntegerArrayListExtra("EXTRA_SELECTED_SITE_IDS");
		// A missing list becomes empty, so the presenter is given a list rather than null.
		if (intentExtraSelectedSiteIds == null) {
			intentExtraSelectedSiteIds = new ArrayList<>();
		}
	}

	private void populateBottomSheet(BaseSite s) {
		// The icon is looked up from the site's organization, type and type icon, so sites of one
		// kind share an icon.
		siteIcon.setImageDrawable(iconRepository.getIcon(s.getOrganizationId(), s.getType(), s.getTypeIcon()));
		siteName.setText(s.getName());
		siteOrganizationName.setText(s.getOrganizationName());
	}

	private Location getLastLocation() {
		Location lastLocation = null;
		// Returns null while the client is not connected, and the map presenter then receives
		// null.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		}
		return lastLocation;
	}

	@Override
	public void setPresenter(ReportAddNearbySiteContract.Presenter presenter) {
		// The presenter is started as soon as it registers.
		this.presenter = presenter;
		this.presenter.start();
	}

	@Override
	public void initiateBottomSheet() {
		setupClusterMap();
	}

	@Override
	public void showSiteInBottomSheet(BaseSite site) {
		populateBottomSheet(site);
		// Expanding is what brings the sheet into view, since its peek height is zero.
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	}

	@Override
	public void showSiteIdAsSelected(int siteId) {
		clusterMapPresenter.requestShowSiteIdAsSelected(siteId, true);
		// Highlights the site and zooms the camera to level 11 around it.
		clusterMapPresenter.requestAnimateToZoomSiteId(siteId, 11f);
	}

	@Override
	public void hideBottomSheet() {
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	@Override
	public void resultBack(int siteId) {
		Intent i = new Intent();
		// The extra name matches what ReportActivity reads for request code 702.
		i.putExtra("EXTRA_SELECTED_SITE_ID", siteId);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void updateMapScaleView(float zoom, double lat) {
		mapScaleView.update(zoom, lat);
	}

	@Override
	public void showMyLocationButton() {
		myLocationButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideMyLocationButton() {
		// INVISIBLE keeps the button's layout space, so nearby views do not shift when it toggles.
		myLocationButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void requestShowMyLocation() {
		clusterMapPresenter.onShowMyLocation(getLastLocation());
	}

	@Override
	public void showSiteSelectInfoDialog() {
		showInfoDialog2(
				getString(R.string.report_add_nearby_site_dialog_title),
				getString(R.string.report_add_nearby_site_dialog_text)
		);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		item.setChecked(true);
		// Each map-type entry forwards the matching map type to the cluster map presenter.
		switch (item.getItemId()) {
			case R.id.action_map_type_normal:
				item.setChecked(true);
				clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.NORMAL);
				return true;
			case R.id.action_map_type_hybrid:
				clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.HYBRID);
				return true;
			case R.id.action_map_type_satellite:
				clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.SATELLITE);
				return true;
			case R.id.action_map_type_terrain:
				clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.TERRAIN);
				return true;
			case R.id.action_map_type_thunder_forest:
				clusterMapPresenter.onMapTypeChanged(ClusterMapConfig.MapType.THUNDER_FOREST);
				break;
		}
		return false;
	}

	/**
	 * Nothing happens on connect; the last location is read on demand in getLastLocation.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		
	}

	@Override
	public void onConnectionSuspended(int i) {
		
	}
}
