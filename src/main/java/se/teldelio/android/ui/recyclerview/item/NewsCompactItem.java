/*
 * Shows one news entry in compact form: title, body rendered from Markdown, a two-line stamp of
 * guide name and short publish date, and the first news image. The guide name is looked up once,
 * when the item is built, from the local data source and reused by every bind. Each bind tags the
 * row view with the news id, which the holder's onClick reads back and passes to the
 * ClickListener.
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
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.retrofit.model.News;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;
import se.teldelio.android.util.TextUtils;

public class NewsCompactItem implements Item<NewsCompactItem.ViewHolder> {

    private final News news;

    private final String guideName;

    public NewsCompactItem(final News news, final TeldelioRepository teldelioRepository) {
        this.news = news;

        Guide guide = teldelioRepository.getLocalTeldelioDataSource().getGuide(news.getGuideId());
        // An unknown guide gives an empty name, so the stamp starts with a bare newline and its
        // colour span covers zero characters.
        guideName = guide != null ? guide.getName() : "";
    }

    @Override
    public void bind(final ViewHolder viewHolder) {
        final Context context = viewHolder.titleTextView.getContext();

        // Stored on the row view because onClick gets only the view; rebinding replaces it for
        // recycled rows.
        viewHolder.itemView.setTag(R.id.news_id, news.getId());

        viewHolder.titleTextView.setText(news.getTitle());
        Markdown markdown = Injection.provideMarkdown(context);
        viewHolder.subtitleTextView.setText(markdown.markdownToSpannable(news.getBody(),
                Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));
        Spannable timestampSpannable = new SpannableString(guideName.toUpperCase() + "\n" + TextUtils.printShortDate(DateTimeUtils.toDateTime(news.getPublishAt())));
        // The span runs from 0 to guideName.length(), colouring only the name part; for a guide
        // named "Abc" the text is "ABC", a newline and the date, and characters 0 to 2 take
        // colorNk18.
        timestampSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNk18)), 0, guideName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.timestampTextView.setText(timestampSpannable);

        // With no images the URL builder is given null; the placeholder drawable shows while
        // loading, and DATA keeps the fetched source data in the disk cache.
        Glide.with(viewHolder.imageView.getContext())
                .load(ImgixUtils.generateDecoratedImgixUrl(news.getImages().isEmpty() ? null : news.getImages().get(0)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(GlobalState.getDefaultDrawable())
                .into(viewHolder.imageView);
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_news_compact_item;
    }

    public interface ClickListener {
        void onNewsCompactItemClicked(final int id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        TextView titleTextView;

        TextView subtitleTextView;

        TextView timestampTextView;

        ClickListener clickListener;

        public ViewHolder(final View itemView, final ClickListener clickListener) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            subtitleTextView = (TextView) itemView.findViewById(R.id.subtitleTextView);
            // LinkMovementMethod lets taps on links inside the rendered Markdown body reach those
            // links.
            subtitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
            subtitleTextView.setLinkTextColor(Color.BLUE);
            timestampTextView = (TextView) itemView.findViewById(R.id.timestampTextView);

            this.clickListener = clickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The cast unboxes the Integer set in bind.
            clickListener.onNewsCompactItemClicked((int) v.getTag(R.id.news_id));
        }
    }
}
