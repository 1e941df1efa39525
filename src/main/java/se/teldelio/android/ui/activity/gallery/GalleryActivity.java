/*
 * Shows a full-screen, black-backed image gallery for one site, paging through images in a
 * ViewPager. makeIntent packs a site id and start index into extras; onCreate reads them and
 * builds a GalleryPresenter with this activity as its view. onResume starts the presenter once,
 * and showImages, the view callback, fills the pager. A page position saved across recreation
 * takes precedence over the intent's start index.
 */
package se.teldelio.android.ui.activity.gallery;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.ui.BaseActivity;

public class GalleryActivity extends BaseActivity implements GalleryContract.View {

    private static final String TAG = "GalleryActivity";

    public static Intent makeIntent(Context context, int siteId, int startIndex) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_SITE_ID, siteId);
        intent.putExtra(EXTRA_INDEX, startIndex);
        return intent;
    }

    private static final String EXTRA_INDEX = "EXTRA_INDEX";
    private static final String EXTRA_SITE_ID = "EXTRA_SITE_ID";

    private GalleryContract.Presenter presenter;
    private View closeButton;
    private ViewPager viewPager;

    private int siteId;
    private int startIndex;
    /**
     * -1 means no saved position, so showImages falls back to the start index.
     */
    private int savedIndex = -1;

    /**
     * Makes presenter.start run only on the first onResume of this instance, not again after
     * returning from the background.
     */
    private boolean initiated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= 11) {
            enableImmersiveMode();
        }

        setContentView(R.layout.activity_gallery);

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(0);

        // First use data from intent...
        siteId = getIntent().getExtras().getInt(EXTRA_SITE_ID);
        startIndex = getIntent().getExtras().getInt(EXTRA_INDEX);
        // But save and restore instanceState, for example during rotation.
        if (savedInstanceState != null) {
            // Restored page position, which later overrides the intent index in showImages.
            savedIndex = savedInstanceState.getInt(EXTRA_INDEX);
        }

        // Create presenter and init contract (bind to presenter).
        presenter = new GalleryPresenter(Injection.provideTeldelioRepository(this), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back from savedInstanceState.
        outState.putInt(EXTRA_INDEX, viewPager.getCurrentItem());
    }

    @Override
    public void setPresenter(GalleryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initiated) {
            initiated = true;

            presenter.start(siteId, startIndex);
        }
    }

    @Override
    public void showImages(List<BaseSite.Image> images, int startIndex) {
        viewPager.setAdapter(new ImageAdapter(getSupportFragmentManager(), images));
        // Example: with startIndex 0, rotating while on page 3 saves 3, so the recreated pager
        // opens on page 3 rather than 0.
        viewPager.setCurrentItem(savedIndex >= 0 ? savedIndex : startIndex);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableImmersiveMode() {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        // True when the IMMERSIVE bit is already set: OR-ing in a bit that is already present
        // leaves the value unchanged.
        boolean visible = (flags | View.SYSTEM_UI_FLAG_IMMERSIVE) == flags;

        // Change between hiding and showing navigation and status bar.
        flags ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE;

        if (visible) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
