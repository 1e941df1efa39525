/*
 * Drives a download panel through four states. setState swaps the button label, the description
 * text and the visibility of a progress area and a check mark, and the button reports a download
 * or delete click depending on the current state. Titles, descriptions and sizes are stored by
 * setters and read only when setState runs, so they must be set before the state that uses them is
 * applied. setProgress switches the bar from indeterminate to a determinate value.
 */
package se.teldelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.teldelio.android.R;

public class OfflineContentView extends FrameLayout {

    /**
     * Receives the button's actions; which callback fires depends on the state last passed to
     * setState.
     */
    public interface Listener {
        void onDownloadButtonClicked();
        void onDeleteButtonClicked();
        void onCancelButtonClicked();
    }

    public enum State {
        IDLE,
        DOWNLOADING,
        UNPACKING,
        DONE
    }

    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressTextView;

    private View checkBox;
    private Button button;
    private TextView textView;

    private String idleTitle;
    private String idleDesc;

    private String downloadingTitle;
    private String downloadingDesc;

    private String unpackingTitle;
    private String unpackingDesc;

    private String doneTitle;
    private String doneDesc;

    private int contentSizeInMegaByte;
    private int contentAproxSizeInMegaByte;

    private State state;

    private Listener listener;

    public OfflineContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.offline_content_view, this, true);
        button = (Button) findViewById(R.id.button);
        // The button acts only in IDLE, where it asks for a download, and in DONE, where it asks
        // for deletion. Clicks while downloading or unpacking are ignored, as are all clicks
        // before a listener is set.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    switch (state) {
                        case IDLE:
                            listener.onDownloadButtonClicked();
                            break;
                        case DOWNLOADING:
                            break;
                        case UNPACKING:
                            break;
                        case DONE:
                            listener.onDeleteButtonClicked();
                            break;
                    }
                }
            }
        });
        textView = (TextView) findViewById(R.id.textView);
        progressContainer = findViewById(R.id.progressContainer);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        checkBox = findViewById(R.id.checkBox);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
    }

    public void setIdleTitle(String idleTitle) {
        this.idleTitle = idleTitle;
    }

    public void setIdleDesc(String idleDesc) {
        this.idleDesc = idleDesc;
    }

    public void setDownloadingTitle(String downloadingTitle) {
        this.downloadingTitle = downloadingTitle;
    }

    public void setDownloadingDesc(String downloadingDesc) {
        this.downloadingDesc = downloadingDesc;
    }

    public void setUnpackingTitle(String unpackingTitle) {
        this.unpackingTitle = unpackingTitle;
    }

    public void setUnpackingDesc(String unpackingDesc) {
        this.unpackingDesc = unpackingDesc;
    }

    public void setDoneTitle(String doneTitle) {
        this.doneTitle = doneTitle;
    }

    public void setDoneDesc(String doneDesc) {
        this.doneDesc = doneDesc;
    }

    public void setContentSize(int contentSizeInMegaByte) {
        this.contentSizeInMegaByte = contentSizeInMegaByte;
    }

    public void setContentAproxSize(int contentAproxSizeInMegaByte) {
        this.contentAproxSizeInMegaByte = contentAproxSizeInMegaByte;
    }

    /**
     * Adds an approximate size after the idle title, so 45 gives " (≈ 45 MB)"; a size of 0 adds
     * nothing.
     */
    private String getContentAproxSizeText() {
        return (0 == contentAproxSizeInMegaByte) ? "" : " (≈ " + contentAproxSizeInMegaByte + " MB)";
    }

    /**
     * Each case sets only the views it names, so anything else keeps what the previous state left;
     * for example, only DONE sets the button visible.
     */
    public void setState(State state) {
        this.state = state;
        switch (state) {
            case IDLE:
                // With idle title "Download" and an approximate size of 45, the label reads
                // "Download (≈ 45 MB)".
                button.setText(idleTitle + getContentAproxSizeText());
                progressContainer.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                textView.setVisibility(View.INVISIBLE);
                textView.setText(idleDesc);
                textView.setVisibility(View.VISIBLE);
                break;
            case DOWNLOADING:
                // Downloading and unpacking keep the idle title without the size suffix, and start
                // the bar indeterminate until setProgress supplies numbers.
                button.setText(idleTitle);
                textView.setText(downloadingDesc);
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                progressTextView.setText(R.string.offline_activity_downloading_text);
                checkBox.setVisibility(View.GONE);
                break;
            case UNPACKING:
                button.setText(idleTitle);
                textView.setText(unpackingDesc);
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                progressTextView.setText(R.string.offline_activity_unpacking_text);
                checkBox.setVisibility(View.GONE);
                break;
            case DONE:
                // Uses the exact size, so 120 gives the done title followed by " (120 MB)"; unlike
                // the idle case, a zero still prints "(0 MB)".
                button.setText(doneTitle + " (" + contentSizeInMegaByte + " MB)");
                textView.setText(doneDesc);
                button.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Makes the bar determinate, sets max before progress so the value is clamped against the new
     * range, and replaces the status text. A later setState to DOWNLOADING or UNPACKING makes the
     * bar indeterminate again.
     */
    public void setProgress(int elapsed, int max, String text) {
        progressBar.setIndeterminate(false);
        progressBar.setMax(max);
        progressBar.setProgress(elapsed);
        progressTextView.setText(text);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
