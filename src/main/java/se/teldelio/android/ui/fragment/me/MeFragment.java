/*
 * Shows the signed-in user's portrait, name and description, a two-tab pager of that user's lists
 * and comments, and a banner for a pending report upload. The presenter registers itself through
 * setPresenter and is started from onViewCreated. It then calls showMe for the first render and
 * updateMe for refreshes. The banner lives in retryReportsViewContainer: showReport puts the retry
 * view at index 0, sending adds an overlay at index 1, and the upload result either clears
 * everything or removes that overlay again.
 */
package se.teldelio.android.ui.fragment.me;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.tabs.TabLayout;

import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.report.ReportDataBundle;
import se.teldelio.android.data.report.ReportRepository;
import se.teldelio.android.data.service.UploadReportService;
import se.teldelio.android.glide.CircleTransform;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.BoxMe;
import se.teldelio.android.ui.BaseFragment;
import se.teldelio.android.ui.fragment.me.comments.CommentsFragment;
import se.teldelio.android.ui.fragment.me.lists.ListsFragment;

public class MeFragment extends BaseFragment implements MeContract.View {

    private ImageView userImageView;
    private TextView nameTextView;
    private TextView descriptionTextView;
    private ViewPager viewPager;
    /**
     * Holds the pending-report banner; child order matters because showReportNOK removes by index.
     */
    private FrameLayout retryReportsViewContainer;

    private MeContract.Presenter presenter;

    public static MeFragment newInstance(boolean showOptionsMenu) {
        final MeFragment f = new MeFragment();
        final Bundle b = new Bundle();
        // onCreate reads this flag back from the arguments, so the fragment expects to be created
        // through this method.
        b.putBoolean("showOptionsMenu", showOptionsMenu);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(getArguments().getBoolean("showOptionsMenu"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(getLayoutId(), container, false);
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Cleared so the toolbar shows no title text; the cast below requires the host to be an
        // AppCompatActivity.
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        userImageView = (ImageView) view.findViewById(R.id.userImageView);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        descriptionTextView = (TextView) view.findViewById(R.id.descriptionTextView);
        retryReportsViewContainer = (FrameLayout) view.findViewById(R.id.retryReportViewsContainer);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // Linked before any adapter exists; tabs appear once showMe gives the pager its adapter.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing loads if no presenter was attached before the view was created.
        if(presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_me, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_settings) {
            presenter.onSettingsButtonClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(MeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public MeContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void showMe(TeldelioRepository nkr, ReportRepository rr, BoxMe.Me me) {

        // The URL is kept on the view so updateMe can tell whether the portrait changed; with no
        // URL the tag stays unset, which also keeps updateMe from reloading the image.
        if(me.getPortraitImageUrl() != null) {
            userImageView.setTag(R.id.url_id, me.getPortraitImageUrl());
        }
        ((RequestBuilder) ((RequestBuilder) Glide.with(getContext())
                .load(me.getPortraitImageUrl())
                .placeholder(R.drawable.ic_user_generic))
                .transform(new CircleTransform()))
                .into(userImageView);

        nameTextView.setText(me.getName());
        descriptionTextView.setText(me.getDescription());

        // A null report repository skips the retry banner entirely.
        if(rr != null) {
            handleFailedReports(nkr, rr);
        }

        if(viewPager != null) {
            // A fresh adapter is built on each call, replacing the tabs.
            setupViewPager(viewPager, me);
        }
    }

    @Override
    public void updateMe(TeldelioRepository nkr, ReportRepository rr, BoxMe.Me me) {

        final String currentUrl = (String) userImageView.getTag(R.id.url_id);
        final String newUrl = me.getPortraitImageUrl();

        // Reloads only when both URLs are known and differ ignoring case; for example a stored
        // A.jpg and a new a.jpg keep the current image, and a null on either side keeps it too.
        if (newUrl != null && currentUrl != null &&
                !newUrl.equalsIgnoreCase(currentUrl)) {

            ((RequestBuilder) Glide.with(getContext())
                    .load(me.getPortraitImageUrl())
                    .transform(new CircleTransform()))
                    .into(userImageView);
        }
        nameTextView.setText(me.getName());
        descriptionTextView.setText(me.getDescription());

        if(rr != null) {
            handleFailedReports(nkr, rr);
        }
    }

    private void setupViewPager(ViewPager viewPager, BoxMe.Me me) {
        // Child fragment manager, so the tab fragments belong to this fragment; both tabs are
        // keyed by the user's id.
        final MeAdapter adapter = new MeAdapter(getChildFragmentManager());
        adapter.addFragment(ListsFragment.newInstance(me.getId()), getString(R.string.lists_fragment_title));
        adapter.addFragment(CommentsFragment.newInstance(me.getId()), getString(R.string.comments_fragment_title));
        viewPager.setAdapter(adapter);
    }

    private void handleFailedReports(final TeldelioRepository nkr, final ReportRepository rr) {

        // A null bundle means no report is waiting, and the banner is left as it is.
        final ReportDataBundle rdb = rr.getReport();

        if(rdb != null) {
            showReport(nkr, rr, rdb);
        }
    }

    private void showReport(final TeldelioRepository nkr, final ReportRepository rr, final ReportDataBundle reportDataBundle) {

        // Clearing first leaves the retry view as the only child, at index 0.
        retryReportsViewContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.retry_report_view, retryReportsViewContainer, true);

        final TextView siteTextView = (TextView) retryReportsViewContainer.findViewById(R.id.retrySiteTextView);
        final View retryButton = retryReportsViewContainer.findViewById(R.id.retryButton);
        final View deleteButton = retryReportsViewContainer.findViewById(R.id.deleteButton);

        final int siteId = reportDataBundle.getReportRequest().getReport().getSiteId();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReport(reportDataBundle.getReportId());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete drops the stored report and hides the banner at once, without an upload.
                rr.deleteReport(reportDataBundle.getReportId());
                clearReport();
            }
        });

        // The site label is looked up locally from the report's site id and shown as name, a dash,
        // then organization.
        BaseSite site = nkr.getLocalTeldelioDataSource().getBaseSite(siteId);
        siteTextView.setText(site.getName() + " - " + site.getOrganizationName());
    }

    private void showReportSending() {

        View reportSendingViewContainer = LayoutInflater.from(getContext())
                .inflate(R.layout.retry_report_sending_view, retryReportsViewContainer, false);

        retryReportsViewContainer.addView(reportSendingViewContainer);
    }

    private void showReportOK() {

        View reportSentViewContainer = LayoutInflater.from(getContext())
                .inflate(R.layout.retry_report_sent_view, retryReportsViewContainer, false);

        retryReportsViewContainer.addView(reportSentViewContainer);

        // The success view stays 1500 ms before the whole banner, retry view included, is removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearReport();
            }
        }, 1500);
    }

    private void showReportNOK() {
        // Removes the sending overlay added by showReportSending, leaving the retry view so the
        // user can try again.
        retryReportsViewContainer.removeViewAt(1);
    }

    private void clearReport() {
        retryReportsViewContainer.removeAllViews();
    }

    private void sendReport(long reportId) {
        // The overlay goes on top of the retry view at index 1; onActionUploadReport later adds
        // the sent view above it or removes it.
        showReportSending();
        getContext().startService(UploadReportService.makeIntent(getContext(), -1L));
    }

    @Override
    public void onActionUploadReport(int statusCode) {
        // Requires a parent fragment; when it is hidden the result is ignored and the banner keeps
        // its sending overlay. Status 0 counts as success, any other value as failure.
        if(!getParentFragment().isHidden()) {
            // Only allow visible report to update the view
            if (statusCode == 0) {
                showReportOK();
            } else {
                showReportNOK();
            }
        }
    }
}
