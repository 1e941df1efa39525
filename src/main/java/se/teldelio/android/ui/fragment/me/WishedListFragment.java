/*
 * Lists sites by id in a vertical RecyclerView and opens a site screen when one is tapped. The ids
 * travel in the fragment arguments, while the repository is held in a field and set directly
 * rather than restored from the bundle. The adapter is created only after the first layout pass,
 * because it needs the list's width to fit each row's category line. It drops ids the local data
 * source does not know, loads each site lazily on first bind and maps taps back to the surviving
 * ids.
 */
package se.teldelio.android.ui.fragment.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.uncod.android.bypass.Markdown;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.category.v2.CategoryRepository;
import se.teldelio.android.data.icon.IconRepository;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.CategoriesResponse;
import se.teldelio.android.ui.ListItemClickListener;
import se.teldelio.android.ui.SiteItemClickListener;
import se.teldelio.android.ui.activity.site.SiteActivity;
import se.teldelio.android.util.TextUtils;

public class WishedListFragment extends Fragment implements SiteItemClickListener {

    private TeldelioRepository nkr;

    public static WishedListFragment newInstance(TeldelioRepository nkr, List<Integer> siteIds) {
        final WishedListFragment f = new WishedListFragment();
        final Bundle b = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List type fails here.
        b.putIntegerArrayList("site_ids", (ArrayList<Integer>) siteIds);
        f.setArguments(b);
        f.setTeldelioRepository(nkr);
        // Keep the instance, and with it the repository, across configuration changes
        f.setRetainInstance(true);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_wished_list, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(final RecyclerView recyclerView) {

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // Read once here and shared with the adapter built below.
        final ArrayList<Integer> siteIds = getArguments().getIntegerArrayList("site_ids");

        // The adapter needs the laid-out width of the list
        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so later layout passes do not build a new adapter.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The fragment itself is the click target; the width is the list's pixel width
                // measured after layout.
                recyclerView.setAdapter(new RecyclerViewAdapter(nkr,
                        siteIds, recyclerView.getWidth(), WishedListFragment.this));
            }
        });
    }

    public void setTeldelioRepository(TeldelioRepository nkr) {
        this.nkr = nkr;
    }

    @Override
    public void onSiteClicked(int siteId) {
        // The id here is already one that passed validation in the adapter.
        startActivity(SiteActivity.makeIntent(getContext(), siteId, -1));
    }

    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        /**
         * Positions index validatedSiteIds, not the ids passed in, so rows stay aligned after
         * unknown ids are dropped; siteItemClickListener is read at click time, after the
         * constructor has set it.
         */
        private final ListItemClickListener listItemClickListener = new ListItemClickListener() {
            @Override
            public void onListItemClick(int position) {
                siteItemClickListener.onSiteClicked(validatedSiteIds.get(position));
            }
        };

        private final int recyclerViewWidth;
        private final TeldelioRepository nkr;
        private final SiteItemClickListener siteItemClickListener;

        /**
         * Per-position cache of loaded sites, sized to the unfiltered id count, which is never
         * smaller than the validated list; only the first getItemCount slots are used.
         */
        private final BaseSite[] sites;
        private List<Integer> validatedSiteIds;

        public RecyclerViewAdapter(TeldelioRepository nkr,
                                   List<Integer> siteIds,
                                   int recyclerViewWidth,
                                   SiteItemClickListener siteItemClickListener) {
            this.nkr = nkr;
            // Must follow the nkr assignment, since validation queries the repository.
            validateSiteIds(siteIds);
            this.recyclerViewWidth = recyclerViewWidth;
            this.siteItemClickListener = siteItemClickListener;
            // Example: ids [3, 7, 9] with 7 unknown give validatedSiteIds [3, 9] and a three-slot
            // array whose positions 0 and 1 are filled.
            this.sites = new BaseSite[siteIds.size()];
        }

        private void validateSiteIds(List<Integer> siteIds) {
            validatedSiteIds = new ArrayList<>();

            for(int siteId : siteIds) {
                // Duplicates are kept, so a repeated id shows twice.
                if(nkr.getLocalTeldelioDataSource().siteExists(siteId)) {
                    validatedSiteIds.add(siteId);
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wished_list_item, parent, false);
            return new ViewHolder(v, listItemClickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Sites are fetched from the local source once per position and reused on rebinding.
            if(sites[position] == null) {
                sites[position] = nkr.getLocalTeldelioDataSource().getBaseSite(validatedSiteIds.get(position));
            }

            final BaseSite site = sites[position];

            // Context taken from the row view for the icon, image and markdown helpers.
            final Context context = holder.nameTextView.getContext();
            holder.nameTextView.setText(site.getName());
            final IconRepository ir = Injection.provideIconRepository(context);
            holder.iconImageView.setImageDrawable(ir.getIcon(
                    site.getOrganizationId(),
                    site.getType(),
                    site.getTypeIcon()));
            ImageLoaderGen2.with(context)
                    .load(site.getMainImage())
                    .into(holder.mainImageView);

            final Markdown md = Injection.provideMarkdown(context);
            holder.taglineTextView.setText(md.markdownToSpannable(site.getTagline(), Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));

            // GONE collapses the row's space when the site is not wheelchair tested.
            holder.wheelchairTestedContainer.setVisibility(site.isWheelchairTested() ? View.VISIBLE : View.GONE);

            // Activities and facilities are each transformed under both the "act" and "fac" tags,
            // and accessibility under "acc"; the combined list is printed comma separated and
            // ellipsized to fit the width captured at creation.
            final List<CategoriesResponse.Category> categories = new ArrayList<>();
            final CategoryRepository cr = CategoryRepository.getInstance();
            categories.addAll(cr.transform(site.getActivitiesRaw(), "act", site.getOrganizationId()));
            categories.addAll(cr.transform(site.getActivitiesRaw(), "fac", site.getOrganizationId()));
            categories.addAll(cr.transform(site.getFacilitiesRaw(), "fac", site.getOrganizationId()));
            categories.addAll(cr.transform(site.getFacilitiesRaw(), "act", site.getOrganizationId()));
            categories.addAll(cr.transform(site.getAccessibilityRaw(), "acc", site.getOrganizationId()));

            holder.categoriesTextView.setText(TextUtils.printCommaEllipsizedCategories(categories, holder.categoriesTextView.getPaint(), recyclerViewWidth));
        }

        @Override
        public int getItemCount() {
            // Counts only ids that passed validation.
            return validatedSiteIds.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView mainImageView;
            public ImageView iconImageView;
            public TextView nameTextView;
            public TextView distanceTextView;
            public TextView taglineTextView;
            public View wheelchairTestedContainer;
            public TextView categoriesTextView;

            /**
             * Shared by every holder; it is the adapter's position-to-id listener.
             */
            private final ListItemClickListener listItemClickListener;

            public ViewHolder(View v, ListItemClickListener listItemClickListener) {
                super(v);
                this.listItemClickListener = listItemClickListener;
                mainImageView = (ImageView) v.findViewById(R.id.mainImageview);
                iconImageView = (ImageView) v.findViewById(R.id.iconImageView);
                nameTextView = (TextView) v.findViewById(R.id.nameTextView);
                distanceTextView = (TextView) v.findViewById(R.id.distanceTextView);
                taglineTextView = (TextView) v.findViewById(R.id.taglineTextView);
                wheelchairTestedContainer = v.findViewById(R.id.wheelchairTestedContainer);
                categoriesTextView = (TextView) v.findViewById(R.id.categoriesTextView);

                // Lets links in the markdown tagline respond to taps.
                taglineTextView.setMovementMethod(LinkMovementMethod.getInstance());
                taglineTextView.setLinkTextColor(Color.BLUE);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The adapter position is passed straight to the adapter's listener, which maps it
                // to a site id.
                final int position = getAdapterPosition();
                listItemClickListener.onListItemClick(position);
            }
        }
    }
}
