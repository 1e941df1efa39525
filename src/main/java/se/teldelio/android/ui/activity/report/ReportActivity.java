/*
 * Screen for composing a report about a site. It builds a ReportPresenter from the site and guide
 * ids in its intent, shows the presenter's list of items through ReportAdapter, and carries out
 * the presenter's requests for permissions, camera and gallery pictures, dialogs, follow-up
 * screens and the upload service. Results from those screens come back through onActivityResult,
 * where the request code picks the presenter callback to run. Once Loft connects, one location fix
 * is requested and passed on to the presenter. Beyond the file handed to the camera, the activity
 * keeps no report state of its own.
 */
package se.teldelio.android.ui.activity.report;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.evvovik.loft.Loft;
import se.evvovik.loft.LoftConnectionCallback;
import se.evvovik.loft.LoftLocationListener;
import se.evvovik.loft.LoftRequest;
import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.service.UploadReportService;
import se.teldelio.android.location.LocationHelper;
import se.teldelio.android.permission.Permission;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.main.MainActivity;
import se.teldelio.android.ui.fragment.dialog.FacilityDialog;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.ui.recyclerview.item.ReportFacilityItem;

public class ReportActivity extends BaseActivity implements ReportContract.View, FacilityDialog.FacilityDialogListener,
		LoftLocationListener {
	
	/**
	 * Location client created in onCreate; onResume, onPause and onActivityResult forward to it so
	 * it follows this activity's lifecycle.
	 */
	private Loft loft;
	
	private TextView toolbarTitle;
	private RecyclerView recyclerView;

	/**
	 * Assigned only through setPresenter; onCreate does not store the presenter it constructs, so
	 * this stays null until that presenter calls setPresenter.
	 */
	private ReportContract.Presenter presenter;
	
	private ReportAdapter reportAdapter;

	/**
	 * Output file of the camera request in flight, kept so onActivityResult can hand it to the
	 * presenter, because a capture result written through EXTRA_OUTPUT does not carry the file.
	 */
	private File requestImageCaptureFile;

	/**
	 * Ids left out of the intent are read back as -1 in onCreate.
	 */
	public static Intent makeIntent(Context context, int guideId, int siteId) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra("EXTRA_GUIDE_ID", guideId);
		intent.putExtra("EXTRA_SITE_ID", siteId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// Must run before the title is set, because it is what assigns toolbarTitle.
		setupToolbar();
		
		toolbarTitle.setText(R.string.report_tool_bar_title);

		int siteId = getIntent().getIntExtra("EXTRA_SITE_ID", -1);
		int guideId = getIntent().getIntExtra("EXTRA_GUIDE_ID", -1);

		// The new presenter is not kept here; the adapter below and the start call rely on it
		// having registered itself through setPresenter during this construction, otherwise
		// presenter is still null.
		new ReportPresenter(
				siteId,
				guideId,
				Injection.provideTeldelioRepository(this),
				Injection.provideMeRepository(Injection.provideTeldelioRepository(this)),
				Injection.provideMediaRepository(this),
				Injection.provideReportRepository(this),
				this);

		recyclerView = findViewById(R.id.contentRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(GlobalState.getContext());
		recyclerView.setLayoutManager(layoutManager);
		
		// The adapter keeps this reference for its view holders, so it must already be non-null
		// here; a later setPresenter would not reach the adapter.
		reportAdapter = new ReportAdapter(presenter);
		recyclerView.setAdapter(reportAdapter);

		if (presenter != null) {
			presenter.start();
		}

		loft = new Loft(this, LocationHelper.getInstance());
		loft.connect(new LoftConnectionCallback() {
			@Override
			public void onConnected() {
				// Request a single location update
				LoftRequest req = new LoftRequest.Builder()
						.setNumUpdates(1)
						.build();
				// The single fix is delivered to onLocationChanged below.
				loft.requestLocationUpdates(req, ReportActivity.this);
			}

			// Connection failure and suspension are ignored, so in those cases the presenter
			// simply receives no location.
			@Override
			public void onConnectionFailed() {
            }

			@Override
			public void onConnectionSuspended() {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loft.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		loft.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Loft sees every result first, before the request codes below are matched.
		loft.onActivityResult(requestCode, resultCode, intent);

		// 600 and 601 are the codes used by requestImageCapture and requestImagePick.
		if (requestCode == 600) {
			if (resultCode == RESULT_OK) {
				presenter.onRequestImageCaptureResultOK(requestImageCaptureFile);
			} else {
				presenter.onRequestImageCaptureResultCanceled();
			}
		} else if (requestCode == 601) {
			if (resultCode == RESULT_OK) {
				presenter.onRequestImagePickResultOK(intent.getData());
			} else {
				presenter.onRequestImagePickResultCanceled();
			}
		} else if (requestCode == 700 || requestCode == 701) {
			presenter.onToolbarCloseButtonClicked();
		} else if (requestCode == 702) {
			// Only a confirmed pick adds a site; the id is the one ReportAddNearbySiteActivity
			// puts in its result, or -1 if absent.
			if (resultCode == RESULT_OK) {
				presenter.onNearbySiteAdded(intent.getIntExtra("EXTRA_SELECTED_SITE_ID", -1));
			}
		} else {
			// Codes not used by this screen go to the base implementation.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void setPresenter(ReportContract.Presenter presenter) {
		this.presenter = presenter;
	}

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbarTitle = findViewById(R.id.toolbarTitleTextView);

		View toolbarCloseButton = findViewById(R.id.toolbarCloseButton);
		toolbarCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onToolbarCloseButtonClicked();
			}
		});
	}

	@Override
	public void showItems(List<Item> items) {
		// The adapter diffs these against its current rows, so only changed rows are updated.
		reportAdapter.updateData(items);
	}

	@Override
	public void requestReadExternalStoragePermission() {
		// Bridges the base activity's permission helper to the presenter: grant and denial each go
		// to the matching presenter callback.
		requestReadExternalStoragePermission(new Permission.PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				presenter.onRequestReadExternalStorageGranted();
			}

			@Override
			public void onPermissionDenied() {
				presenter.onRequestReadExternalStorageDenied();
			}
		});
	}

	@Override
	public void requestWriteExternalStoragePermission() {
		// Same bridge as above, for write access.
		requestWriteExternalStoragePermission(new Permission.PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				presenter.onRequestWriteExternalStorageGranted();
			}

			@Override
			public void onPermissionDenied() {
				presenter.onRequestWriteExternalStorageDenied();
			}
		});
	}
	
	@Override
	public void requestImageCapture(File imageFile) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With no camera app to handle the intent or no file supplied, a cancel result is reported
		// at once so the presenter is not left waiting for onActivityResult.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null && imageFile != null) {
        	// Stored only when the camera is actually launched.
        	requestImageCaptureFile = imageFile;
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.example.reportapp.fileprovider2",
                    imageFile);
			// With EXTRA_OUTPUT the camera writes the full image to this content URI instead of
			// returning it in the result intent.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(takePictureIntent, 600);
		} else {
			presenter.onRequestImageCaptureResultCanceled();
		}
	}

	@Override
	public void requestImagePick() {
		Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// As with the camera, a missing gallery app is reported as a cancelled pick.
		if (pickPhotoIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(pickPhotoIntent, 601);
		} else {
			presenter.onRequestImagePickResultCanceled();
		}
	}

	@Override
	public void showFacilityDialog(ReportFacilityItem.Type type) {
		FacilityDialog
				.newInstance(type)
				.show(getSupportFragmentManager(), "facilityDialog");
	}

	@Override
	public void gotoReportDoneActivity(String siteOrganizationName) {
		Intent intent = ReportDoneActivity.makeIntent(this, siteOrganizationName);
		startActivityForResult(intent, 700);
	}

	@Override
	public void gotoReportErrorActivity(String siteOrganizationName) {
		Intent intent = ReportErrorActivity.makeIntent(this, siteOrganizationName);
		startActivityForResult(intent, 701);
	}

	@Override
	public void gotoReportGDPRActivity() {
		Intent intent = ReportGDPRActivity.makeIntent(this);
		// Started without a request code, so nothing comes back from this screen.
		startActivity(intent);
	}

	@Override
	public void gotoReportAddNearbySiteActivity(FilterDataBundle fdb, ArrayList<Integer> selectedSiteIds, double latitude, double longitude) {
		Intent intent = ReportAddNearbySiteActivity.makeIntent(this, fdb, selectedSiteIds, latitude, longitude);
		startActivityForResult(intent, 702);
	}

	@Override
	public void gotoMyPageActivity() {
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and finishes the
		// activities above it, this one included.
		Intent intent = MainActivity.makeIntent(this, null, MainActivity.Screen.MY_PAGE,
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void uploadReportRequest(long reportId) {
		// The upload runs in a service, keyed by the stored report id, so it does not depend on
		// this screen staying open.
		startService(UploadReportService.makeIntent(this, reportId));
	}

	@Override
	public void onReportFacilityItemTypeSelected(ReportFacilityItem.Type type) {
		presenter.onReportFacilityItemTypeChanged(type);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (presenter != null) {
			presenter.onLocationChanged(location);
		}
	}

	@Override
	public void onActionUploadReport(int resultCode) {
		// A result code of 0 counts as success; every other value is a failure.
		if (resultCode == 0) {
			presenter.onUploadReportOK();
		} else {
			presenter.onUploadReportNOK();
		}
	}
}
