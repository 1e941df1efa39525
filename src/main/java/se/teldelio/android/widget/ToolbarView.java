/*
 * A row of six buttons that shows up to five toolbar items, each described by a Config with a
 * title, icons and an active flag. setConfigs binds configs to buttons and hides the rest, and
 * each bound button keeps its Config as a tag. A click reads that tag back and hands the Config to
 * the listener given to setToolbarViewClickListener. Items are placed by count: the first two
 * always take the leftmost buttons, and any more fill from the right end.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import se.teldelio.android.R;

public class ToolbarView extends ConstraintLayout implements Button.OnClickListener {

    /**
     * Describes one item with no setters, and is handed back unchanged to the click listener.
     */
    public static class Config {
        private int id;
        private String title;
        private boolean active;
        private int drawableRes;
        private int activeDrawableRes;

        public Config(int id, String title, boolean active, int drawableRes, int activeDrawableRes) {
            this.id = id;
            this.title = title;
            this.active = active;
            this.drawableRes = drawableRes;
            this.activeDrawableRes = activeDrawableRes;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isActive() {
            return active;
        }

        /**
         * Picks the icon by the active flag, so an active item shows activeDrawableRes and an
         * inactive one shows drawableRes.
         */
        public int getDrawableRes() {
            return active ? activeDrawableRes : drawableRes;
        }

    }

    public interface ClickListener {
        void onToolbarViewItemClicked(Config config);
    }

    private ClickListener clickListener;

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;

    /**
     * The Config is the tag that bindButton stored on the clicked button.
     */
    @Override
    public void onClick(View view) {
        handleOnToolbarViewItemClicked((Config) view.getTag());
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All six buttons share this view as their click handler, so onClick tells them apart only by
     * their tags.
     */
    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.toolbar_view, this, true);

        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        button3 = (Button) findViewById(R.id.button3);
        button4 = (Button) findViewById(R.id.button4);
        button5 = (Button) findViewById(R.id.button5);
        button6 = (Button) findViewById(R.id.button6);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
    }

    /**
     * Three, four and five items put the extras on the right: three uses buttons 1, 2 and 6, four
     * adds 5, and five adds 4. Button 3 stays hidden for every count, and an empty list or more
     * than five items hides all six.
     */
    public void setConfigs(List<Config> configs) {
        int numberOfConfigs = configs.size();
        switch (numberOfConfigs) {
            case 1: {
                bindButton(button1, configs.get(0));
                bindButton(button2, null);
                bindButton(button3, null);
                bindButton(button4, null);
                bindButton(button5, null);
                bindButton(button6, null);
                break;
            }
            case 2: {
                bindButton(button1, configs.get(0));
                bindButton(button2, configs.get(1));
                bindButton(button3, null);
                bindButton(button4, null);
                bindButton(button5, null);
                bindButton(button6, null);
                break;
            }
            case 3: {
                bindButton(button1, configs.get(0));
                bindButton(button2, configs.get(1));
                bindButton(button3, null);
                bindButton(button4, null);
                bindButton(button5, null);
                bindButton(button6, configs.get(2));
                break;
            }
            case 4: {
                bindButton(button1, configs.get(0));
                bindButton(button2, configs.get(1));
                bindButton(button3, null);
                bindButton(button4, null);
                bindButton(button5, configs.get(2));
                bindButton(button6, configs.get(3));
                break;
            }
            case 5: {
                bindButton(button1, configs.get(0));
                bindButton(button2, configs.get(1));
                bindButton(button3, null);
                bindButton(button4, configs.get(2));
                bindButton(button5, configs.get(3));
                bindButton(button6, configs.get(4));
                break;
            }
            default: {
                bindButton(button1, null);
                bindButton(button2, null);
                bindButton(button3, null);
                bindButton(button4, null);
                bindButton(button5, null);
                bindButton(button6, null);
                break;
            }
        }
    }

    /**
     * A null config hides the button with GONE so it takes no space; the text and tag from an
     * earlier binding stay on it but are not shown.
     */
    private void bindButton(Button button, Config config) {
        if (null != config) {
            button.setText(config.getTitle());
            // Places the icon above the text, chosen by the item's active flag through
            // getDrawableRes.
            button.setCompoundDrawablesWithIntrinsicBounds(0, config.getDrawableRes(), 0, 0);
            button.setTag(config);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks before a listener is set are dropped.
     */
    private void handleOnToolbarViewItemClicked(Config config) {
        if (null != clickListener) {
            clickListener.onToolbarViewItemClicked(config);
        }
    }

    public void setToolbarViewClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
