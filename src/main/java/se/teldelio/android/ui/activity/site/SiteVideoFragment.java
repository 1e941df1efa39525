/*
 * Shows a video thumbnail for one site media item, with its description as a caption over a
 * backdrop. newInstance stores the item in a field, and onCreateView reads it, so setImage must
 * run before the view is created.
 */
package se.teldelio.android.ui.activity.site;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import se.teldelio.android.R;
import se.teldelio.android.retrofit.model.BaseSite;
import se.teldelio.android.util.CloudinaryUtils;

public class SiteVideoFragment extends Fragment {

    private static final String TAG = SiteImageFragment.class.getSimpleName();

    private View mBackdrop;
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Stays null until setImage runs; while null, onCreateView returns no view.
     */
    private BaseSite.Image mImage;

    public static SiteVideoFragment newInstance(BaseSite.Image image) {

        SiteVideoFragment fragment = new SiteVideoFragment();

        fragment.setImage(image);

        return fragment;
    }

    public void setImage(BaseSite.Image image) { mImage = image; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        if (mImage == null) { return null; }

        View view = inflater.inflate(R.layout.fragment_site_video, container, false);

        mBackdrop = view.findViewById(R.id.backdrop);
        mTextView = view.findViewById(R.id.textView);
        mImageView = view.findViewById(R.id.imageView);

        // Glide loads the CloudinaryUtils thumbnail URL asynchronously, bound to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(CloudinaryUtils.getVideoThumbnail(mImage))
                .into(mImageView);

        // Only a null description hides the caption; an empty string still shows the backdrop.
        // INVISIBLE, unlike GONE, keeps both views' layout space.
        if (mImage.getDescription() == null) {

            mBackdrop.setVisibility(View.INVISIBLE);
            mTextView.setVisibility(View.INVISIBLE);

        } else {

            mBackdrop.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.VISIBLE);

            mTextView.setText(mImage.getDescription());
        }

        return view;
    }
}
