/*
 * Shows one user's list, picked by a tag, as a header (icon, title, site count) above a scrolling
 * list holding a map thumbnail and site rows. onCreate binds the views and layout manager, then
 * constructs the presenter. The presenter's constructor calls back setPresenter, which installs it
 * and creates the adapter before start() runs. The presenter then pushes header values, rows,
 * dialogs and navigation through the View methods. A map view handed over from the map row is
 * stored, and it receives the activity lifecycle calls once its state is INITIATE_FINISHED.
 */
package se.teldelio.android.ui.activity.listsdetaildefault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.ui.BaseActivity;
import se.teldelio.android.ui.activity.filter.FilterDataBundle;
import se.teldelio.android.ui.activity.map.MapActivity;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.widget.ClusterMapView2;

public class NkListsDetailDefaultActivity extends BaseActivity implements NkListsDetailDefaultContract.View {

    private NkListsDetailDefaultContract.Presenter presenter;

    private RecyclerView recyclerView;
    private NkListDetailDefaultAdapter nkListDetailAdapter;

    private ClusterMapView2 clusterMapView;

    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private Button closeButton;

    /**
     * Builds the launch intent. onCreate requires the tag extra and uses user id 0 when the id
     * extra is missing.
     */
    public static Intent makeIntent(Context context, String tag, int userId) {
        Intent intent = new Intent(context, NkListsDetailDefaultActivity.class);
        intent.putExtra("EXTRA_TAG", tag);
        intent.putExtra("EXTRA_USER_ID", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nk_lists_detail_default);

        String tag = getIntent().getStringExtra("EXTRA_TAG");
        // A missing tag stops creation at once, because the presenter selects the list by this
        // tag.
        if (tag == null) {
            throw new IllegalArgumentException("EXTRA_TAG = null");
        }
        int userId = getIntent().getIntExtra("EXTRA_USER_ID", 0);

        iconImageView = (ImageView) findViewById(R.id.iconImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        subtitleTextView = (TextView) findViewById(R.id.subtitleTextView);
        closeButton = (Button) findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The presenter registers itself through setPresenter.
        new NkListsDetailDefaultPresenter(tag, userId, this);
        // presenter is non-null here only because the constructor above called setPresenter;
        // calling start before constructing the presenter would throw.
        presenter.start();
    }

    @Override
    public void setPresenter(NkListsDetailDefaultContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter is the adapter's interactions object, so row clicks reach it directly.
        // recyclerView must already be found at this point, which is why onCreate builds the
        // presenter after findViewById.
        this.nkListDetailAdapter = new NkListDetailDefaultAdapter(presenter);
        recyclerView.setAdapter(nkListDetailAdapter);
    }

    @Override
    public void setIcon(@DrawableRes int res) {
        iconImageView.setImageResource(res);
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setCount(int count) {
        // The count both chooses the plural form and fills the placeholder; for example, a count
        // of 3 is passed twice and picks the form for several sites.
        subtitleTextView.setText(
                getResources().getQuantityString(R.plurals.number_of_sites, count, count));
    }

    @Override
    public void updateItems(List<Item> items) {
        // The adapter exists here because setPresenter created it during onCreate.
        nkListDetailAdapter.updateData(items);
    }

    @Override
    public void onClusterMapView(ClusterMapView2 clusterMapView) {
        // The reference is kept only so the lifecycle callbacks below can forward to the map view.
        this.clusterMapView = clusterMapView;
    }

    @Override
    public void gotoMapActivity(FilterDataBundle filterDataBundle) {
        // Only the filter bundle carries data; the remaining arguments are passed empty or false.
        Intent intent = MapActivity.makeIntent(this, filterDataBundle, new ArrayList<>(), "", false, false, false);
        startActivity(intent);
    }

    @Override
    public void gotoSiteActivity(int siteId) {
        Intent intent = SiteActivity.makeIntent(this, siteId, -1);
        startActivity(intent);
    }

    /**
     * Lifecycle methods.
     */

    @Override
    public void onStart() {
        super.onStart();
        // Events are forwarded only after the map view finished initializing. The call is skipped
        // before that, or when no map row has handed over a view. The same guard repeats in each
        // lifecycle callback below.
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            // Lets the map view add its own state to the bundle the activity saves.
            clusterMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (clusterMapView != null && clusterMapView.getState() == ClusterMapView2.State.INITIATE_FINISHED) {
            clusterMapView.onLowMemory();
        }
    }
}
