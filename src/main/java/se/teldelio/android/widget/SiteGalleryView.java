/*
 * Shows up to three site images in a layout picked by a style enum and the image count. `set`
 * clears the frame, inflates a layout through one of two helpers, and collects whichever of three
 * image-view ids exist into a list. It then pairs images with views by index and loads a thumbnail
 * into each through `ImageLoaderGen2`. The helpers read the `images` field, so it must be assigned
 * before they run.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import se.teldelio.android.R;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;

public class SiteGalleryView extends FrameLayout {

    private List<BaseSite.Image> images;
    /**
     * Holds only the views found in the current layout, in id order; it is refilled on each `set`.
     */
    private List<ImageView> imageViews;

    public SiteGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageViews = new ArrayList<>();
    }

    /**
     * Both arguments must be non-null: a null list fails on `size()` and a null enum fails in the
     * switch.
     */
    public void set(List<BaseSite.Image> images, Layout layout) {
        this.images = images;
        removeAllViews();
        // Clearing the list drops views from the old layout, which `removeAllViews` has detached.
        imageViews.clear();
        switch (layout) {
            case LAYOUT1: {
                inflateLayout1();
                break;
            }
            case LAYOUT2: {
                inflateLayout2();
                break;
            }
        }

        // Missing ids are skipped, so the list holds only views that exist, still in order 1, 2,
        // 3.
        ImageView imageView1 = findViewById(R.id.imageView1);
        if (null != imageView1) {
            imageViews.add(imageView1);
        }
        ImageView imageView2 = findViewById(R.id.imageView2);
        if (null != imageView2) {
            imageViews.add(imageView2);
        }
        ImageView imageView3 = findViewById(R.id.imageView3);
        if (null != imageView3) {
            imageViews.add(imageView3);
        }

        // The loop stops at the shorter list: 5 images and 3 views load indices 0 to 2, and 1
        // image with 3 views loads only index 0.
        for (int i=0; i<= images.size()-1 && i <= imageViews.size()-1; i++) {
            ImageLoaderGen2.with(getContext()).load(images.get(i)).thumbnail().into(imageViews.get(i));
        }
    }

    /**
     * Picks the layout by count: 0 or 1 images use the single layout, 2 the two-image layout, 3 or
     * more the three-image layout.
     */
    private void inflateLayout1() {
        int numberOfImages = images.size();
        switch (numberOfImages) {
            case 0:
            case 1: {
                LayoutInflater.from(getContext()).inflate(R.layout.view_site_gallery_1, this, true);
                break;
            }
            case 2: {
                LayoutInflater.from(getContext()).inflate(R.layout.view_site_gallery_2, this, true);
                break;
            }
            default: {
                LayoutInflater.from(getContext()).inflate(R.layout.view_site_gallery_3, this, true);
                break;
            }
        }
    }

    /**
     * Same count rules as the first style, but 2 and 3 or more images use the other two- and
     * three-image layouts.
     */
    private void inflateLayout2() {
        int numberOfImages = images.size();
        switch (numberOfImages) {
            case 0:
            case 1: {
                LayoutInflater.from(getContext()).inflate(R.layout.view_site_gallery_1, this, true);
                break;
            }
            case 2: {
                LayoutInflater.from(getContext()).inflate(R.layout.view_site_gallery_2_2, this, true);
                break;
            }
            default: {
                LayoutInflater.from(getContext()).inflate(R.layout.view_site_gallery_3_2, this, true);
                break;
            }
        }
    }

    public enum Layout {
        LAYOUT1,
        LAYOUT2
    }

}
