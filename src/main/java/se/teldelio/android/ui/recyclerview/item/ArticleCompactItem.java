/*
 * Shows an article as a compact row with its title, its body rendered from Markdown as spannable
 * text, the guide name in a set colour above the short publish date, and the first article image.
 * The guide name is looked up once in the constructor from the repository's local data source,
 * while bind fills the views each time a holder is reused. The article id is stored as a tag on
 * the row view, so the holder's click handler can pass it to its ClickListener without keeping a
 * reference to the item.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.uncod.android.bypass.Markdown;

import se.teldelio.android.GlobalState;
import se.teldelio.android.Injection;
import se.teldelio.android.R;
import se.teldelio.android.data.TeldelioRepository;
import se.teldelio.android.retrofit.model.Article;
import se.teldelio.android.retrofit.model.Guide;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.DateTimeUtils;
import se.teldelio.android.util.ImgixUtils;

public class ArticleCompactItem implements Item<ArticleCompactItem.ViewHolder> {

    private final String guideName;
    private final Article article;

    public ArticleCompactItem(Article article, TeldelioRepository repository) {
        this.article = article;
        Guide guide = repository.getLocalTeldelioDataSource().getGuide(article.getGuideId());
        // A missing guide yields an empty name, so the timestamp line starts with a bare newline
        // and the colour span below covers nothing.
        this.guideName = guide != null ? guide.getName() : "";
    }

    @Override
    public int getLayout() {
        return R.layout.rv_item_article_compact_item;
    }

    @Override
    public void bind(@NonNull ViewHolder viewHolder) {
        Context context = viewHolder.titleTextView.getContext();

        viewHolder.itemView.setTag(R.id.article_id, article.getId());
        viewHolder.titleTextView.setText(article.getTitle());

        Markdown markdown = Injection.provideMarkdown(context);
        // Both callback arguments are null, so this row passes no link or image loading handlers
        // to the Markdown renderer.
        viewHolder.subtitleTextView.setText(markdown.markdownToSpannable(article.getBody(),
                Injection.provideLinksColor(), Injection.provideHighlightColor(), null, null));

        final Spannable timestamp = new SpannableString(guideName.toUpperCase() + "\n"
                + se.teldelio.android.util.TextUtils.printShortDate(DateTimeUtils.toDateTime(article.getPublishAt())));
        // The span covers the first guideName.length() characters, which is the uppercased name.
        // For a guide named Stockholm the text is STOCKHOLM, a newline and the date, and
        // characters 0 to 9 are coloured.
        timestamp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorNk18)), 0, guideName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.timestampTextView.setText(timestamp);

        Glide.with(viewHolder.imageView.getContext())
                .load(ImgixUtils.generateDecoratedImgixUrl(article.getImages().isEmpty() ? null : article.getImages().get(0)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(GlobalState.getDefaultDrawable())
                .into(viewHolder.imageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView titleTextView;
        TextView subtitleTextView;
        TextView timestampTextView;

        private final ClickListener clickListener;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            subtitleTextView = (TextView) itemView.findViewById(R.id.subtitleTextView);
            subtitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
            subtitleTextView.setLinkTextColor(Color.BLUE);
            timestampTextView = (TextView) itemView.findViewById(R.id.timestampTextView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The cast needs the tag set by bind to be an Integer.
            clickListener.onArticleCompactItemClicked((int) v.getTag(R.id.article_id));
        }
    }

    public interface ClickListener {

        void onArticleCompactItemClicked(int articleId);

    }

}
