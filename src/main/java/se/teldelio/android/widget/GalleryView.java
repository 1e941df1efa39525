/*
 * Builds a small image grid from a list of URLs. `set` clears the frame, inflates one of four
 * layouts chosen by how many URLs there are, and looks up three image views by id. It then has
 * Glide load up to the first three URLs into them, or the default drawable when the list is empty.
 * Every call rebuilds the whole view, so it is safe to call again with new data.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import se.teldelio.android.R;

public class GalleryView extends FrameLayout {

    /**
     * Kept only for the empty case; it is drawn when no URLs are given.
     */
    private int defaultResourceId;
    private List<String> urls;

    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list must not be null, because `size()` is called on it straight away.
     */
    public void set(List<String> urls, int defaultResourceId) {
        this.defaultResourceId = defaultResourceId;
        this.urls = urls;
        // Clears children from any earlier call, so repeated calls don't stack layouts.
        removeAllViews();

        int numberOfImages = urls.size();
        // Zero and one share a layout; four or more all use the same layout, e.g. 7 URLs inflate
        // the four-plus layout.
        switch (numberOfImages) {
            case 0:
            case 1: {
                LayoutInflater.from(getContext()).inflate(R.layout.one_gallery_view, this, true);
                break;
            }
            case 2: {
                LayoutInflater.from(getContext()).inflate(R.layout.two_gallery_view, this, true);
                break;
            }
            case 3: {
                LayoutInflater.from(getContext()).inflate(R.layout.three_gallery_view, this, true);
                break;
            }
            default: {
                LayoutInflater.from(getContext()).inflate(R.layout.four_plus_gallery_view, this, true);
                break;
            }
        }
        // A view may come back null if the inflated layout has no matching id; the load switch
        // below only touches views that match the URL count.
        imageView1 = (ImageView) findViewById(R.id.image_view);
        imageView2 = (ImageView) findViewById(R.id.image_view_2);
        imageView3 = (ImageView) findViewById(R.id.image_view_3);

        // Load images
        switch (urls.size()) {
            // An empty list shows the default resource in the first slot instead of leaving it
            // blank.
            case 0: {
                Glide.with(getContext()).load(defaultResourceId).into(imageView1);
                break;
            }
            case 1: {
                Glide.with(getContext()).load(urls.get(0)).into(imageView1);
                break;
            }
            case 2: {
                Glide.with(getContext()).load(urls.get(0)).into(imageView1);
                Glide.with(getContext()).load(urls.get(1)).into(imageView2);
                break;
            }
            // Three or more URLs fill all three views; any URLs after the third are not loaded by
            // this code.
            default: {
                Glide.with(getContext()).load(urls.get(0)).into(imageView1);
                Glide.with(getContext()).load(urls.get(1)).into(imageView2);
                Glide.with(getContext()).load(urls.get(2)).into(imageView3);
                break;
            }
        }
    }

}
