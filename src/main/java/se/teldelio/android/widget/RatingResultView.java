/*
 * A container whose whole content is the rating result layout, inflated and attached once when the
 * view is built.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import se.teldelio.android.R;

public class RatingResultView extends FrameLayout {

    public RatingResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rating_result_view, this, true);
    }
}
