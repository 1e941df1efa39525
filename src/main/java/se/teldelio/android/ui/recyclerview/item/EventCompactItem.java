/*
 * Presents an event as a compact row with an image, a title, a Markdown body and a two-line
 * caption of guide name and time, and reports the event id on tap. The constructor looks up the
 * event's guide once in the repository's local data source, so bind does no lookup. bind stores
 * the id as a keyed tag on the row, renders the body through the injected Markdown parser, colours
 * the guide name in the caption and loads the first image with Glide. The holder sets up link
 * handling on the body view once and reads the tag back in onClick.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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
import se.teldelio.android.retrofit.model.Event;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;

public class EventCompactItem implements Item<EventCompactItem.ViewHolder> {

    private final Event event;
    private final String guideName;

    public EventCompactItem(Event event, TeldelioRepository repository) {
        this.event = event;
        Guide guide = repository.getLocalTeldelioDataSource().getGuide(event.getGuideId());
        // A guide missing from the local source yields an empty name, so the coloured span has
        // zero length and the caption starts with just a newline.
        this.guideName = guide != null ? guide.getName() : "";
    }

    @Override
    public void bind(ViewHolder holder) {
        Context context = holder.titleTextView.getContext();

        holder.itemView.setTag(R.id.event_id, event.getId());

        holder.titleTextView.setText(event.getTitle());

        Markdown parser = Injection.provideMarkdown(context);
        holder.subtitleTextView.setText(parser.markdownToSpannable(
                event.getBody(), Injection.provideLinksColor(), Injection.provideHighlightColor(),
                null, null));

        // Format the occurs at time
        Spannable spannable = new SpannableString(guideName.toUpperCase() + "\n" +
                TextUtils.printShortDateTime(DateTimeUtils.toDateTime(event.getOccursAt())));
        // The span covers the first guideName.length() characters. For a guide named Coast, the
        // caption is COAST, a newline and the short date, and characters 0 to 5 take colorNk18.
        spannable.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.colorNk18)), 0, guideName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.timestampTextView.setText(spannable);

        // An empty image list passes null to ImgixUtils.generateDecoratedImgixUrl; otherwise only
        // the first image is used. DiskCacheStrategy.DATA caches the fetched source data, and the
        // default drawable shows until the load completes.
        Glide.with(holder.imageView.getContext())
                .load(ImgixUtils.generateDecoratedImgixUrl(event.getImages().isEmpty() ?
                        null : (BaseSite.Image) event.getImages().get(0)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(GlobalState.getDefaultDrawable())
                .into(holder.imageView);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_event_compact_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView titleTextView;
        TextView subtitleTextView;
        TextView timestampTextView;

        ClickListener clickListener;

        public ViewHolder(View itemView, final ClickListener clickListener) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            subtitleTextView = itemView.findViewById(R.id.subtitleTextView);
            // Link handling and link colour are set once here, because they belong to the view
            // rather than to any bound event.
            subtitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
            subtitleTextView.setLinkTextColor(Color.BLUE);
            timestampTextView = itemView.findViewById(R.id.timestampTextView);

            this.clickListener = clickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onEventCompactItemClicked((int) v.getTag(R.id.event_id));
        }
    }

    public interface ClickListener {

        void onEventCompactItemClicked(int eventId);

    }
}
