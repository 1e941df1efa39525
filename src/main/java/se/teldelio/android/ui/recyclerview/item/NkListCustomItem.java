/*
 * Shows a list as a row: icon, name, a plural count of its listings and a horizontal strip of site
 * image thumbnails. bind resolves each listing to its site through the local data source, keeps
 * only sites with a main image as (image, site id) pairs, and hands them to a fresh Adapter. The
 * row view is tagged with the list's tag and id for the row's click callback. Each thumbnail view
 * is tagged with its site id for the adapter's callback, so a tap on a thumbnail and a tap on the
 * row reach different listeners.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.NkList;
import se.teldelio.android.retrofit.model.NkListing;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.NkListUtils;

public class NkListCustomItem implements Item<NkListCustomItem.ViewHolder> {

    private final NkList list;

    public NkList getList() {
        return list;
    }

    public NkListCustomItem(final NkList list) {
        this.list = list;
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        final Resources resources = viewHolder.itemView.getResources();

        viewHolder.iconImageView.setImageResource(NkListUtils.mapIcon(true, list));
        viewHolder.titleTextView.setText(list.getName());
        // The listing count is both the quantity that picks the plural form and the number
        // formatted into it; for 3 listings both arguments are 3.
        viewHolder.subtitleTextView.setText(resources.getQuantityString(
                R.plurals.number_of_sites, list.getListings().size(), list.getListings().size()));

        TeldelioRepository repository = Injection.provideTeldelioRepository(GlobalState.getContext());
        // Pairs keep listing order, and a listing whose site has no main image adds nothing; for 4
        // listings with 1 imageless site the strip has 3 cards while the subtitle still counts 4.
        final List<Pair<BaseSite.Image, Integer>> images = new ArrayList<>();
        for (final NkListing nkListing : list.getListings()) {
            final BaseSite baseSite = repository.getLocalTeldelioDataSource().getBaseSite(nkListing.getSiteId());
            final BaseSite.Image mainImage = baseSite.getMainImage();
            if (mainImage != null) {
                images.add(new Pair<>(mainImage, baseSite.getId()));
            }
        }
        viewHolder.recyclerView.setAdapter(new Adapter(images, viewHolder.adapterClickListener));

        // Both tags are rewritten on each bind, so a recycled row reports its current list;
        // onClick passes them on to the listener unchanged.
        viewHolder.itemView.setTag(R.id.nk_list_tag, list.getTag());
        viewHolder.itemView.setTag(R.id.nk_list_id, list.getId());
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_nk_list_custom;
    }

    public interface ClickListener {
        void onNkListCustomItemClicked(final String tag, final int id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ClickListener clickListener;

        private final Adapter.ClickListener adapterClickListener;

        private final ImageView iconImageView;

        private final TextView titleTextView;

        private final TextView subtitleTextView;

        private final RecyclerView recyclerView;

        public ViewHolder(final View itemView, final ClickListener clickListener,
                          final Adapter.ClickListener adapterClickListener) {
            super(itemView);

            final Context context = itemView.getContext();

            this.clickListener = clickListener;
            this.adapterClickListener = adapterClickListener;

            iconImageView = (ImageView) itemView.findViewById(R.id.iconImageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            subtitleTextView = (TextView) itemView.findViewById(R.id.subtitleTextView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // The layout manager, fixed-size flag and divider are set once per holder here rather
            // than in bind, so rebinding does not stack another decoration each time.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                    RecyclerView.HORIZONTAL);
            // The divider drawable sets the gap drawn between neighbouring thumbnails.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_8dp));
            recyclerView.addItemDecoration(dividerItemDecoration);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // The id is read as an Integer and unboxed into the int parameter.
            clickListener.onNkListCustomItemClicked((String) view.getTag(R.id.nk_list_tag), (Integer) view.getTag(R.id.nk_list_id));
        }
    }

    public static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        /**
         * Each pair holds a site's main image first and that site's id second.
         */
        private List<Pair<BaseSite.Image, Integer>> images;

        public interface ClickListener {
            void onNkListCustomItemAdapterCardItemClicked(final int siteId);
        }

        private ClickListener clickListener;

        public Adapter(final List<Pair<BaseSite.Image, Integer>> images, final ClickListener clickListener) {
            this.images = images;
            this.clickListener = clickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generic_item_card, parent, false);
            return new ViewHolder(view, clickListener);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            final Pair<BaseSite.Image, Integer> pair = images.get(position);

            // The site id goes on the card view because onClick receives only the view; rebinding
            // overwrites it for recycled cards.
            viewHolder.itemView.setTag(R.id.site_id, pair.second);

            // The image is loaded with the loader's thumbnail option into the card's single
            // ImageView.
            ImageLoaderGen2.with(viewHolder.itemView.getContext())
                    .load(pair.first)
                    .thumbnail()
                    .into(viewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final ClickListener clickListener;

            private final ImageView imageView;

            public ViewHolder(final View itemView, final ClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                imageView = (ImageView) itemView.findViewById(R.id.imageView);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View v) {
                // Taps are ignored when no listener was given; otherwise the stored site id is
                // unboxed and passed on.
                if (clickListener != null) {
                    clickListener.onNkListCustomItemAdapterCardItemClicked((int) v.getTag(R.id.site_id));
                }
            }
        }
    }
}
