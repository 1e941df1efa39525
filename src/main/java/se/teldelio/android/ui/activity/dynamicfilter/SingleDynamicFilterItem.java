/*
 * Renders one full-width filter row for a single category, showing its label, the site count in
 * parentheses and a selection icon. bind stores the Item as the clickable view's tag. The holder's
 * click handler reads it back, flips the shared selected flag, redraws the icon, and passes the
 * category tag and new state to the listener. reset only clears the flag; the views change on the
 * next bind.
 */
package se.teldelio.android.ui.activity.dynamicfilter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import se.teldelio.android.R;
import se.teldelio.android.util.CustomTypefaceSpan;
import se.teldelio.android.util.IconUtilsProvider;
import se.teldelio.android.util.TypefaceUtils;

public class SingleDynamicFilterItem extends DynamicFilterItem implements se.teldelio.android.ui.recyclerview.Item<SingleDynamicFilterItem.ViewHolder> {

    private final Item first;

    public SingleDynamicFilterItem(Item first) {
        this.first = first;
    }

    @Override
    public void bind(ViewHolder viewHolder) {
        final Context context = viewHolder.itemView.getContext();
        // Unlike the double row, first is used without a null check, so this row needs a non-null
        // Item.
        viewHolder.first.setTag(first);
        viewHolder.firstText.setText(buildSpans(context, first.item.getLabel() + " (" + first.count + ")"), TextView.BufferType.SPANNABLE);
        viewHolder.firstImage.setImageDrawable(IconUtilsProvider.getInstance().getIconUtils().getFilterDrawable(context, first.item, first.selected));
    }

    /**
     * Styles the "(" and the count with the bold font at 14 dp. For "Cafe (3)" the span covers
     * indices 5 to 7, that is "(3", leaving ")" plain. A label containing its own "(" starts the
     * span there.
     */
    private Spannable buildSpans(@NonNull final Context context, @NonNull final String label) {
        final int iStart = label.indexOf("(");
        final int iEnd = label.lastIndexOf(")");
        final Spannable itemLabel = new SpannableStringBuilder(label);
        itemLabel.setSpan(new CustomTypefaceSpan(TypefaceUtils.load(context, R.font.opensans_bold)), iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemLabel.setSpan(new AbsoluteSizeSpan(14, true), iStart, iEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return itemLabel;
    }

    @Override
    public void reset() {
        // Only the flag is cleared; the icon redraws when the presenter hands the list back and
        // this row is re-bound.
        first.selected = false;
    }

    @Override
    public int getLayout() {
        return R.layout.single_dynamic_filter_item;
    }

    /**
     * Created by the adapter with the presenter as listener. It finds the left-hand views of the
     * row layout once and reuses them across binds.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ClickListener clickListener;
        TextView firstText;
        ImageView firstImage;
        View first;

        public ViewHolder(@NonNull final View itemView, @Nullable ClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;

            firstImage = itemView.findViewById(R.id.left_icon_image_view);
            firstText = itemView.findViewById(R.id.left_label_text_view);

            first = itemView.findViewById(R.id.left_category);

            first.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag is null only if bind has never run for this holder. The toggle mutates the
            // shared Item, so the presenter's list sees the change.
            final Item item = (Item) v.getTag();
            if (item != null) {
                item.selected = !item.selected;
                // The presenter wraps every single-row category in a FirstItem, so the icon
                // redraws. Any other Item subclass would toggle the flag without redrawing.
                if (item instanceof FirstItem) {
                    firstImage.setImageDrawable(IconUtilsProvider.getInstance().getIconUtils().getFilterDrawable(v.getContext(), item.item, item.selected));
                }
                if (clickListener != null) {
                    // The presenter, as listener, adds or removes the tag in the bundle and
                    // recounts the matching sites.
                    clickListener.onDynamicFilterClicked(item.item.getTag(), item.selected);
                }
            }
        }
    }
}
