/*
 * Builds a compact tour row: the title, the Markdown body as a subtitle, a guide-name-and-date
 * block and the first tour image. The guide name is resolved once in the constructor by the tour's
 * guide id from the repository's local source, and falls back to empty when no guide is found, so
 * bind needs no repository. bind also tags the row with the tour id, which the holder's click
 * handler reads back and passes to the listener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.Tour;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;

public class TourCompactItem implements Item<TourCompactItem.ViewHolder> {

    private final Tour tour;
    private final String guideName;

    public TourCompactItem(final Tour tour, final TeldelioRepository repository) {
        this.tour = tour;
        final Guide guide = repository.getLocalTeldelioDataSource().getGuide(tour.getGuideId());
        // Using an empty string instead of null keeps the toUpperCase and length calls in bind
        // from failing when there is no guide.
        guideName = guide != null ? guide.getName() : "";
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        final Context context = viewHolder.titleTextView.getContext();

        // onClick reads this tag back, so it must be set on every bind for reused holders.
        viewHolder.itemView.setTag(R.id.tour_id, tour.getId());

        viewHolder.titleTextView.setText(tour.getTitle());

        final Markdown markdown = Injection.provideMarkdown(context);
        viewHolder.subtitleTextView.setText(markdown.markdownToSpannable(tour.getBody(),
                Injection.provideLinksColor(),
                Injection.provideHighlightColor(),
                null,
                null));

        // Example: a guide named Moss gives the text MOSS, then a newline, then the short publish
        // date; with no guide, the text starts with the newline.
        final Spannable timestamp = new SpannableString(guideName.toUpperCase() +
                "\n" + TextUtils.printShortDate(DateTimeUtils.toDateTime(tour.getPublishAt())));
        // The colour covers indexes 0 up to the name's length, so for Moss that is 0 to 4, the
        // uppercased name only; with an empty name the span is empty.
        timestamp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNk18)), 0, guideName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.timestampTextView.setText(timestamp);

        // The first image is cast to BaseSite.Image; a tour without images passes null to the URL
        // builder.
        final String imageUrl = ImgixUtils.generateDecoratedImgixUrl(tour.getImages().isEmpty() ? null : (BaseSite.Image) tour.getImages().get(0));
        // DATA caches the downloaded source data on disk, and the default drawable is shown while
        // the image loads.
        Glide.with(viewHolder.imageView.getContext())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(GlobalState.getDefaultDrawable())
                .into(viewHolder.imageView);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_tour_compact_item;
    }

    public interface ClickListener {

        void onTourCompactItemClicked(final int tourId);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView titleTextView;
        TextView subtitleTextView;
        TextView timestampTextView;
        ClickListener clickListener;

        public ViewHolder(final View itemView,
                          final ClickListener clickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            subtitleTextView = itemView.findViewById(R.id.subtitleTextView);
            timestampTextView = itemView.findViewById(R.id.timestampTextView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // The tag was set in bind under R.id.tour_id and is unboxed to int.
            final int tourId = (int) view.getTag(R.id.tour_id);
            clickListener.onTourCompactItemClicked(tourId);
        }

    }
}
