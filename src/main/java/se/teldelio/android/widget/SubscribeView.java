/*
 * A subscribe toggle with three looks. The unsubscribed and subscribed states each set the
 * background, icon and text from stored resource ids, while loading hides the text and shows a
 * spinner. Every setter stores its values and then calls update, so ids can be changed in any
 * state and take effect at once.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.teldelio.android.R;

public class SubscribeView extends FrameLayout {

    private State state;
    private int subscribedIconResId;
    private int unsubscribedIconResId;
    private int subscribedTextResId;
    private int unsubscribedTextResId;

    private TextView tv;
    private ImageView icon;
    private ProgressBar progressBar;
    private View backgroundView;

    public SubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.subscribe_view, this, true);

        // The constructor sets defaults without calling update, so until a setter runs the view
        // shows whatever the inflated layout defines.
        state = State.UNSUBSCRIBED;
        unsubscribedIconResId = R.drawable.ic_add_2;
        subscribedIconResId = R.drawable.ic_action_done;
        unsubscribedTextResId = R.string.subscribe_list;
        subscribedTextResId = R.string.guide_header_unfollow;

        tv = (TextView) findViewById(R.id.textView);
        icon = (ImageView) findViewById(R.id.iconImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backgroundView = (View) findViewById(R.id.backgroundView);
    }

    public void setTextResIds(int unsubscribedTextResId, int subscribedTextResId) {
        this.unsubscribedTextResId = unsubscribedTextResId;
        this.subscribedTextResId = subscribedTextResId;
        update();
    }

    public void setIconResIds(int unsubscribedIconResId, int subscribedIconResId) {
        this.unsubscribedIconResId = unsubscribedIconResId;
        this.subscribedIconResId = subscribedIconResId;
        update();
    }

    public void setState(State state) {
        this.state = state;
        update();
    }

    /**
     * Each case sets the visibility of both the text and the spinner, so switching between any two
     * states leaves no stale spinner or hidden label.
     */
    private void update() {
        switch (state) {
            case UNSUBSCRIBED: {
                progressBar.setVisibility(INVISIBLE);
                backgroundView.setBackgroundResource(R.drawable.rect_corners_solid_bison_hide);
                icon.setImageResource(unsubscribedIconResId);
                tv.setText(unsubscribedTextResId);
                tv.setVisibility(VISIBLE);
                break;
            }
            // Leaves the icon and background as they were, so the spinner shows alongside the look
            // of the state before loading.
            case LOADING: {
                tv.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                break;
            }
            case SUBSCRIBED: {
                progressBar.setVisibility(INVISIBLE);
                backgroundView.setBackgroundResource(R.drawable.rect_corners_solid_pink);
                icon.setImageResource(subscribedIconResId);
                tv.setText(subscribedTextResId);
                tv.setVisibility(VISIBLE);
                break;
            }
        }
    }

    public enum State {
        UNSUBSCRIBED,
        SUBSCRIBED,
        LOADING
    }

}
