/*
 * Displays one gallery image with an optional caption laid over a backdrop. The image is handed
 * over through newInstance and setImage and kept only in a field. onCreateView loads it into the
 * image view and shows or hides the caption depending on whether a description exists.
 */
package se.teldelio.android.ui.activity.gallery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import se.teldelio.android.R;
import se.teldelio.android.data.image.ImageLoaderGen2;
import se.teldelio.android.retrofit.model.BaseSite;

public class ImageFragment extends Fragment {

    private static final String TAG = ImageFragment.class.getSimpleName();

    public static ImageFragment newInstance(BaseSite.Image image) {
        ImageFragment fragment = new ImageFragment();

        fragment.setImage(image);

        return fragment;
    }

    /**
     * Not stored in the arguments bundle, so a fragment made through the empty constructor alone
     * has no image and onCreateView returns no view.
     */
    private BaseSite.Image image;

    public ImageFragment() {
        // Required empty public constructor.
    }

    public void setImage(BaseSite.Image image) {
        this.image = image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    private View backdrop;
    private TextView textView;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        if (image == null) { return null; }

        View contentView = inflater.inflate(R.layout.fragment_image, container, false);

        backdrop = contentView.findViewById(R.id.backdrop);
        textView = (TextView) contentView.findViewById(R.id.textView);
        imageView = (ImageView) contentView.findViewById(R.id.imageView);

        // The loader is given the image model itself rather than a URL.
        ImageLoaderGen2.with(getContext()).load(image).into(imageView);

        // Set image description (if it has one).
        if (image.getDescription() == null) {
            // INVISIBLE rather than GONE, so the backdrop and text keep their layout space while
            // hidden.
            backdrop.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
        } else {
            backdrop.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            textView.setText(image.getDescription());
        }

        return contentView;
    }
}
