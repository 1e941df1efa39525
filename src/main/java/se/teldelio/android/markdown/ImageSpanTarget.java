/*
 * Glide target for one Markdown image. When the bitmap arrives, it is scaled to fit the TextView's
 * width and swapped in for the ImageLoadingSpan that marks its place in the text. The view is held
 * weakly, and a view that is gone is skipped.
 */
package se.teldelio.android.markdown;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

import in.uncod.android.bypass.style.ImageLoadingSpan;

/**
 * Puts a loaded Markdown image into the text, where its loading span marks the place.
 */
public class ImageSpanTarget extends CustomTarget<Bitmap> {

    /**
     * Weak, so a pending Glide load does not keep the TextView of a closed screen alive.
     */
    private final WeakReference<TextView> textView;

    private final ImageLoadingSpan loadingSpan;

    public ImageSpanTarget(TextView textView, ImageLoadingSpan loadingSpan) {
        this.textView = new WeakReference<>(textView);
        this.loadingSpan = loadingSpan;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        TextView tv = textView.get();
        if (tv == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(tv.getResources(), bitmap);
        // Width is capped at the view's width, or is the bitmap's own width while getWidth() is
        // still 0; height keeps the aspect ratio. For example, a 1200x800 bitmap in a 600-wide
        // view gets bounds 600x400. Math.max avoids dividing by a zero width.
        int width = tv.getWidth() > 0 ? Math.min(tv.getWidth(), bitmap.getWidth()) : bitmap.getWidth();
        drawable.setBounds(0, 0, width, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));

        SpannableStringBuilder text = new SpannableStringBuilder(tv.getText());
        int start = text.getSpanStart(loadingSpan);
        int end = text.getSpanEnd(loadingSpan);
        // The span is missing if the text was replaced while the image loaded; then the text is
        // left unchanged.
        if (start < 0 || end < 0) {
            return;
        }
        text.removeSpan(loadingSpan);
        text.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(text);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
