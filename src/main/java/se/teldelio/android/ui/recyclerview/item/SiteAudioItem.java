/*
 * Binds one audio track's playback and download state to a reused list row, and while the track
 * plays, moves the seek bar and elapsed-time label forward on a timer. A single-thread scheduler
 * fires at a fixed rate and posts each redraw through a Handler, so the views are only changed on
 * the handler's thread. Rows are recycled, so bind stamps the seek bar's tag with the item. The
 * holder's listeners and the timed update read that tag to find which item owns the views now.
 * Button presses and finished seeks go out through ClickListener.
 */
package se.teldelio.android.ui.recyclerview.item;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import se.teldelio.android.R;
import se.teldelio.android.data.audio.SiteAudioState;
import se.teldelio.android.ui.recyclerview.Item;
import se.teldelio.android.util.TextUtils;

public class SiteAudioItem implements Item<SiteAudioItem.ViewHolder> {

    private static final String TAG = "SiteAudioItem";

    /**
     * Delay before the first tick, then the period between ticks, both in milliseconds.
     */
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 100L;
    private static final long PROGRESS_UPDATE_INTERNAL = 1000L;

    private final SiteAudioState siteAudioState;

    /**
     * Views from the most recent bind; updateProgress writes to these rather than to a holder.
     */
    private TextView durationTextView;
    private SeekBar seekBar;

    /**
     * Each item owns its own scheduler thread.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Made without a Looper, so it posts to the looper of the thread that built the item.
     */
    private Handler handler = new Handler();

    public SiteAudioItem(SiteAudioState siteAudioState) {
        this.siteAudioState = siteAudioState;
    }

    @Override
    public void bind(ViewHolder holder) {
        seekBar = holder.seekBar;
        // Marks this item as the current owner of the recycled views; updateProgress and the
        // holder's listeners depend on this tag.
        seekBar.setTag(this);
        durationTextView = holder.durationTextView;

        holder.titleTextView.setText(siteAudioState.getTitle());

        // Any state other than playing shows the play icon and halts the timer; playing shows
        // pause and starts it.
        if (siteAudioState.getState() != PlaybackStateCompat.STATE_PLAYING) {
            holder.playPauseButton.setImageResource(R.drawable.ic_audio_play);
            stopProgressUpdate();
        } else {
            holder.playPauseButton.setImageResource(R.drawable.ic_audio_pause);
            scheduleProgressUpdate();
        }

        // Seeking is allowed only while playing or paused; any other state resets the bar to zero
        // and locks it.
        if (siteAudioState.getState() == PlaybackStateCompat.STATE_PLAYING || siteAudioState.getState() == PlaybackStateCompat.STATE_PAUSED) {
            holder.seekBar.setEnabled(true);
        } else {
            holder.seekBar.setProgress(0);
            holder.seekBar.setEnabled(false);
            stopProgressUpdate();
        }

        holder.progressBar.setVisibility(siteAudioState.isDownloading() ? View.VISIBLE : View.INVISIBLE);
        holder.downloadDeleteButton.setVisibility(siteAudioState.isDownloading() ? View.INVISIBLE : View.VISIBLE);
        holder.downloadDeleteButton.setImageResource(siteAudioState.isDownloaded() ? R.drawable.ic_audio_delete : R.drawable.ic_audio_download);

        // Max is set before progress, because the bar clamps progress to its current max; both are
        // milliseconds cast to int.
        holder.seekBar.setMax((int) siteAudioState.getDuration());
        holder.seekBar.setProgress((int) siteAudioState.getPosition());

        // Position and duration are in milliseconds and are shown in whole seconds, so 125000 ms
        // is passed as 125; a missing value leaves the label empty.
        holder.durationTextView.setText(siteAudioState.hasPosition() ? TextUtils.printElapsedTime(siteAudioState.getPosition() / 1000) : "");
        holder.totalDurationTextView.setText(siteAudioState.hasDuration() ? TextUtils.printElapsedTime(siteAudioState.getDuration() / 1000) : "");
    }


    private void scheduleProgressUpdate() {
        Log.d(TAG, "scheduleProgressUpdate()");

        // Cancels any earlier future first, so repeated binds while playing never stack two
        // timers.
        stopProgressUpdate();

        if (!executorService.isShutdown()) {
            scheduledFuture = executorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the scheduler thread, so it only hands the view work to
                            // the handler.
                            handler.post(updateProgressTask);
                        }
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
        }
    }

    private final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private void updateProgress() {
        Log.d(TAG, "updateProgress()");
        if (siteAudioState == null) {
            // Not ready for update
            return;
        }

        // If another item has since been bound to these views, this item stops its own timer and
        // leaves the views alone.
        if (seekBar.getTag() != this) {
            // The views are now bound to another item
            stopProgressUpdate();
            return;
        }

        long currentPosition = siteAudioState.getPosition();
        if (siteAudioState.getState() != PlaybackStateCompat.STATE_PAUSED) {
            // Unless paused, the position is estimated as the last known
            // position plus the time elapsed since that position was updated.
            int timeDelta = (int) (SystemClock.elapsedRealtime() - siteAudioState.getLastPositionUpdateTime());
            currentPosition += timeDelta;
        }
        seekBar.setProgress((int) currentPosition);
        durationTextView.setText(DateUtils.formatElapsedTime(currentPosition / 1000));
    }

    private void stopProgressUpdate() {
        Log.d(TAG, "stopProgressUpdate()");

        if (scheduledFuture != null) {
            // Passing false lets a tick that is already running finish, and a redraw that is
            // already posted may still run once.
            scheduledFuture.cancel(false);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.rv_item_site_audio;
    }

    /**
     * The holder reports user actions through these callbacks; onSeekTo receives the seek bar
     * progress, which is in the same milliseconds as the position.
     */
    static public interface ClickListener {
        void onPlayPauseButtonClicked();

        void onSeekTo(long pos);

        void onDownloadDeleteButtonClicked();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageButton playPauseButton;
        public TextView titleTextView;
        public TextView durationTextView;
        public TextView totalDurationTextView;
        public SeekBar seekBar;
        public ImageButton downloadDeleteButton;
        public ProgressBar progressBar;

        ClickListener clickListener;

        public ViewHolder(View itemView, ClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;
            playPauseButton = itemView.findViewById(R.id.playPauseButton);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            seekBar = itemView.findViewById(R.id.seekBar);
            progressBar = itemView.findViewById(R.id.progressBar);
            durationTextView = itemView.findViewById(R.id.durationTextView);
            totalDurationTextView = itemView.findViewById(R.id.totalDurationTextView);
            downloadDeleteButton = itemView.findViewById(R.id.downloadDeleteButton);

            playPauseButton.setOnClickListener(this);
            downloadDeleteButton.setOnClickListener(this);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags update the label here, since updateProgress sets the label itself
                    // when it moves the bar.
                    if (fromUser) {
                        SiteAudioItem siteAudioItem = (SiteAudioItem) seekBar.getTag();
                        siteAudioItem.durationTextView.setText(DateUtils.formatElapsedTime(progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The timer is paused during a drag so ticks don't pull the thumb away from
                    // the finger.
                    SiteAudioItem siteAudioItem = (SiteAudioItem) seekBar.getTag();
                    siteAudioItem.stopProgressUpdate();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Reports the chosen position first, then restarts the timer for whichever
                    // item owns the bar.
                    clickListener.onSeekTo(seekBar.getProgress());
                    SiteAudioItem siteAudioItem = (SiteAudioItem) seekBar.getTag();
                    siteAudioItem.scheduleProgressUpdate();
                }
            });

            // Off screen the progress stops, and on screen again it goes on while playing.
            seekBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                // The listener is on the seek bar, so v.getTag() is the owning item; the timer
                // resumes only if that item is playing.
                @Override
                public void onViewAttachedToWindow(View v) {
                    SiteAudioItem siteAudioItem = (SiteAudioItem) v.getTag();
                    if (siteAudioItem.siteAudioState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                        siteAudioItem.scheduleProgressUpdate();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    ((SiteAudioItem) v.getTag()).stopProgressUpdate();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Both buttons share this listener, so the view id picks the callback; other ids are
            // ignored.
            switch (v.getId()) {
                case R.id.playPauseButton:
                    clickListener.onPlayPauseButtonClicked();
                    break;
                case R.id.downloadDeleteButton:
                    clickListener.onDownloadDeleteButtonClicked();
                    break;
                default:
                    break;
            }
        }
    }
}
