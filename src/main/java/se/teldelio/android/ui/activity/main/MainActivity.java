/*
 * Hosts the main screen: a bottom navigation bar over one container holding the Discover, Search,
 * Content and My Page fragments. Each fragment is created on first use and only shown again after
 * that. The activity is the view half of a pair with MainPresenter. Navigation taps, new intents,
 * filter updates and location fixes go to the presenter, which calls back with load or show
 * requests. A Loft client is connected in onCreate to ask for a location and is driven by the
 * activity's resume, pause and activity-result callbacks. Back presses and navigation taps first
 * let the visible fragment handle back.
 */
package se.teldelio.android.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import se.evvovik.loft.Loft;
import se.evvovik.loft.LoftConnectionCallback;
import se.evvovik.loft.LoftLocationListener;
import se.evvovik.loft.LoftRequest;
import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.service.ImageDataDownloaderDatabase;
import se.teldelio.android.location.LocationHelper;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.Payload;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.splash.SplashActivity;
import se.teldelio.android.ui.fragment.content.ContentFragment;
import se.teldelio.android.ui.fragment.content.ContentPresenter;
import se.teldelio.android.ui.fragment.discover.DiscoverFragment;
import se.teldelio.android.ui.fragment.discover.DiscoverPresenter;
import se.teldelio.android.ui.fragment.mypage.MyPageFragment;
import se.teldelio.android.ui.fragment.mypage.MyPagePresenter;
import se.teldelio.android.ui.fragment.search.SearchFragment;
import se.teldelio.android.ui.fragment.search.SearchPresenter;
import se.teldelio.android.util.ActivityUtils;
import se.teldelio.android.widget.BottomNavigationView;

public class MainActivity extends BaseActivity
        implements MainContract.View,
        LoftLocationListener,
        BottomNavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";

    /**
     * Target screens carried in the EXTRA_SCREEN extra of makeIntent and switched on by
     * MainPresenter.onNewIntent; there is no value for Content.
     */
    public enum Screen {
        DISCOVER,
        SEARCH,
        MY_PAGE
    }

    private Loft loft;
    /**
     * Filled through setPresenter from the MainPresenter constructor, not by a direct assignment
     * in onCreate.
     */
    private MainContract.Presenter presenter;
    private BottomNavigationView bottomNavigationView;

    public static Intent makeIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Builds the intent that MainPresenter.onNewIntent reads. With a null bundle an empty intent
     * is used and EXTRA_CONTAINS_FDB is false, so the presenter keeps its current bundle. setFlags
     * replaces, rather than adds to, any flags the bundle's intent already had.
     */
    public static Intent makeIntent(Context context,
                                    FilterDataBundle filterDataBundle, Screen screen, int flags) {
        Intent intent = filterDataBundle == null ? new Intent() : filterDataBundle.toIntent();
        intent.setClass(context, MainActivity.class);
        intent.setFlags(flags);
        intent.putExtra("EXTRA_SCREEN", screen);
        intent.putExtra("EXTRA_CONTAINS_FDB", filterDataBundle != null);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate savedInstanceState " + savedInstanceState);

        super.onCreate(savedInstanceState);

        // A non-null state means the system recreated this activity, so it restarts from
        // SplashActivity and finishes. finish() does not return early, so the rest of onCreate
        // still runs for this instance.
        if (savedInstanceState != null) {

            Intent intent =
                    new Intent(SplashActivity.makeIntent(GlobalState.getContext()));
            startActivity(intent);
            finish();
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Not null here because a toolbar was just set as the support action bar.
        actionBar.hide();

        bottomNavigationView =
                findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        // The constructor calls setPresenter(this), which fills the presenter field; start() on
        // the next line depends on that and loads the Discover fragment.
        new MainPresenter(Injection.provideAppRepository(this), this);
        presenter.start();

        // Once connected, it requests updates built with setNumUpdates(1), delivered to
        // onLocationChanged; the suspended and failed callbacks are empty, so nothing is broadcast
        // in those cases.
        loft = new Loft(this, LocationHelper.getInstance());
        loft.connect(new LoftConnectionCallback() {
            @Override
            public void onConnected() {
                LoftRequest request =
                        new LoftRequest.Builder().setNumUpdates(1).build();
                loft.requestLocationUpdates(request, MainActivity.this);
            }

            @Override
            public void onConnectionSuspended() {
            }

            @Override
            public void onConnectionFailed() {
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
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        presenter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        loft.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by Loft with the fix; the presenter turns it into a broadcast.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged");
        presenter.onLocationChanged(location);
    }

    /**
     * Back is consumed when a visible fragment handles it; only otherwise does the default back
     * behaviour run.
     */
    @Override
    public void onBackPressed() {
        boolean exit = onExit();

        if (!exit) {
            super.onBackPressed();
        }
    }

    /**
     * Asks Discover, Search and Content in that order, skipping any that is missing or hidden, and
     * stops at the first whose onBackPressed returns true; My Page is never asked. The lookups
     * rely on fragments carrying the decimal string of their layout id as tag.
     */
    private boolean onExit() {
        boolean exit = false;

        DiscoverFragment discoverFragment = (DiscoverFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_discover)
                );

        if (discoverFragment != null && !discoverFragment.isHidden()) {
            exit |= discoverFragment.onBackPressed();
        }

        if (!exit) {
            SearchFragment searchFragment = (SearchFragment)
                    getSupportFragmentManager().findFragmentByTag(
                            Integer.toString(R.layout.fragment_search)
                    );

            if (searchFragment != null && !searchFragment.isHidden()) {
                exit |= searchFragment.onBackPressed();
            }
        }

        if (!exit) {
            ContentFragment contentFragment = (ContentFragment)
                    getSupportFragmentManager().findFragmentByTag(
                            Integer.toString(R.layout.fragment_content)
                    );

            if (contentFragment != null && !contentFragment.isHidden()) {
                exit |= contentFragment.onBackPressed();
            }
        }

        return exit;
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * When a visible fragment consumes the tap as a back action, navigation is skipped and true is
     * returned; otherwise the presenter handles the item and false is returned. The presenter's
     * own boolean is ignored.
     */
    @Override
    public boolean onNavigationItemSelected(NavigationItem navigationItem) {
        if (!onExit()) {
            presenter.onNavigationItemSelected(navigationItem);
            return false;
        }
        return true;
    }

    /**
     * The no-argument loads pass a null payload.
     */
    @Override
    public void loadDiscoverFragment() {
        loadDiscoverFragment(null);
    }

    @Override
    public void loadSearchFragment() {
        loadSearchFragment(null);
    }

    @Override
    public void loadContentFragment() {
        loadContentFragment(null);
    }

    /**
     * Creates the Discover fragment and its presenter only on the first call, then marks DISCOVER
     * in the bar. Later calls just show the existing fragment and drop the payload, so a new
     * address component does not reach an existing Discover screen.
     */
    @Override
    public void loadDiscoverFragment(Payload payload) {
        Log.d(TAG, "loadDiscoverFragment payload " + payload);

        DiscoverFragment fragment = (DiscoverFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_discover)
                );

        if (fragment == null) {
            fragment = DiscoverFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.fragmentContainer
            );

            new DiscoverPresenter(payload,
                    Injection.provideTeldelioRepository(this),
                    Injection.provideMeRepository(
                            Injection.provideTeldelioRepository(this)
                    ),
                    ImageDataDownloaderDatabase.getInstance(this),
                    fragment
            );

            bottomNavigationView.setSelectedNavigationItem(
                    NavigationItem.DISCOVER
            );

        } else {
            showDiscoverFragment();
        }
    }

    @Override
    public void loadSearchFragment(Payload payload) {
        Log.d(TAG, "loadSearchFragment payload " + payload);

        SearchFragment searchFragment = (SearchFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_search)
                );

        // Same create-once pattern as Discover, but the repository is built from the application
        // context rather than the activity.
        if (searchFragment == null) {
            SearchFragment fragment = SearchFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.fragmentContainer
            );

            new SearchPresenter(
                    payload,
                    Injection.provideTeldelioRepository(getApplicationContext()),
                    fragment
            );

            bottomNavigationView.setSelectedNavigationItem(
                    NavigationItem.SEARCH
            );

        } else {
            showSearchFragment();
        }
    }

    /**
     * Unlike the other loads, this never updates the bottom bar selection, and an existing
     * fragment is shown directly instead of through a show method.
     */
    @Override
    public void loadContentFragment(Payload payload) {
        Log.d(TAG, "loadContentFragment");

        ContentFragment fragment = (ContentFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_content)
                );

        if (fragment == null) {
            fragment = ContentFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.fragmentContainer
            );

            new ContentPresenter(
                    payload,
                    Injection.provideTeldelioRepository(getApplicationContext()),
                    fragment
            );
        } else {
            ActivityUtils.showFragmentInActivity(
                    getSupportFragmentManager(), fragment.getTag()
            );
        }
    }

    /**
     * My Page takes no payload; its presenter only gets the me repository.
     */
    @Override
    public void loadMyPageFragment() {
        Log.d(TAG, "loadMyPageFragment");

        MyPageFragment fragment = (MyPageFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_my_page)
                );

        if (fragment == null) {
            fragment = MyPageFragment.newInstance();

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), fragment, R.id.fragmentContainer
            );

            new MyPagePresenter(
                    Injection.provideMeRepository(
                            Injection.provideTeldelioRepository(getApplicationContext())
                    ),
                    fragment
            );

            bottomNavigationView.setSelectedNavigationItem(
                    NavigationItem.MY_PAGE
            );

        } else {
            showMyPageFragment();
        }
    }

    /**
     * Applies to all three show methods: the fragment must already be added, because a missing one
     * makes fragment.getTag() throw a NullPointerException. Each one also selects its matching bar
     * item.
     */
    @Override
    public void showMyPageFragment() {
        Log.d(TAG, "showMyPageFragment");

        MyPageFragment fragment = (MyPageFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_my_page)
                );

        ActivityUtils.showFragmentInActivity(
                getSupportFragmentManager(), fragment.getTag()
        );

        bottomNavigationView.setSelectedNavigationItem(
                NavigationItem.MY_PAGE
        );
    }

    @Override
    public void showDiscoverFragment() {
        Log.d(TAG, "showDiscoverFragment");

        DiscoverFragment fragment = (DiscoverFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_discover)
                );

        ActivityUtils.showFragmentInActivity(
                getSupportFragmentManager(), fragment.getTag()
        );

        bottomNavigationView.setSelectedNavigationItem(
                NavigationItem.DISCOVER
        );
    }

    @Override
    public void showSearchFragment() {
        Log.d(TAG, "showSearchFragment");

        SearchFragment fragment = (SearchFragment)
                getSupportFragmentManager().findFragmentByTag(
                        Integer.toString(R.layout.fragment_search)
                );

        ActivityUtils.showFragmentInActivity(
                getSupportFragmentManager(), fragment.getTag()
        );

        bottomNavigationView.setSelectedNavigationItem(
                NavigationItem.SEARCH
        );
    }

    /**
     * Only stores the bundle in the presenter; it travels as a payload the next time Search or
     * Content is loaded.
     */
    @Override
    public void onActionFilterDataBundleUpdate(FilterDataBundle fdb) {
        presenter.onFilterDataBundleUpdate(fdb);
    }

    /**
     * Calls the view method directly, bypassing the presenter, so the presenter's current
     * navigation item is not set to MY_PAGE here.
     */
    @Override
    public void onActionGotoMyPage() {
        loadMyPageFragment();
    }
}
