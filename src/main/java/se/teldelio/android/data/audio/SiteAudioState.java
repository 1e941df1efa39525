/*
 * Immutable snapshot of one site's audio guide as the site screen sees it. It holds the title and
 * URL, whether the device is online, the download flags, and the last playback state, position and
 * duration taken from the audio session. A new state is made by copying an old one into a Builder,
 * changing fields and calling build. The Builder made from a site starts with STATE_NONE, both
 * download flags false, and position and duration 0.
 */
package se.teldelio.android.data.audio;

import android.support.v4.media.session.PlaybackStateCompat;

import se.teldelio.android.retrofit.model.ExtendedSite;

/**
 * What the site screen knows of a site's audio guide: where it is, whether it is stored on the
 * device, and how far the playback in {@link AudioService} has come. Immutable; changed through {@link Builder}.
 */
public class SiteAudioState {

    private final int siteId;
    private final String title;
    private final String url;
    private final boolean connected;
    private final boolean downloaded;
    private final boolean downloading;
    /**
     * One of PlaybackStateCompat's STATE_ constants.
     */
    private final int state;
    /**
     * Playback position in ms. 0 counts as no position.
     */
    private final long position;
    /**
     * Length of the audio in ms. 0 counts as unknown.
     */
    private final long duration;
    /**
     * The time the position was taken, stored as the caller gives it alongside the position.
     */
    private final long lastPositionUpdateTime;

    private SiteAudioState(Builder builder) {
        siteId = builder.siteId;
        title = builder.title;
        url = builder.url;
        connected = builder.connected;
        downloaded = builder.downloaded;
        downloading = builder.downloading;
        state = builder.state;
        position = builder.position;
        duration = builder.duration;
        lastPositionUpdateTime = builder.lastPositionUpdateTime;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * @return one of PlaybackStateCompat's STATE_ constants
     */
    public int getState() {
        return state;
    }

    public long getPosition() {
        return position;
    }

    public boolean hasPosition() {
        // Only a strictly positive position counts. A state built at 0 ms reports no position.
        return position > 0;
    }

    public long getDuration() {
        return duration;
    }

    public boolean hasDuration() {
        // The duration stays 0 until a caller sets it, for example once metadata has arrived.
        return duration > 0;
    }

    public long getLastPositionUpdateTime() {
        return lastPositionUpdateTime;
    }

    public static class Builder {

        private int siteId;
        private String title;
        private String url;
        private boolean connected;
        private boolean downloaded;
        private boolean downloading;
        /**
         * Starts at STATE_NONE until a state from the session is applied.
         */
        private int state = PlaybackStateCompat.STATE_NONE;
        private long position;
        private long duration;
        private long lastPositionUpdateTime;

        public Builder(ExtendedSite site) {
            siteId = site.getId();
            // The audio description is used as the title when the site has one; otherwise the site
            // name.
            title = site.hasAudioDescription() ? site.getAudioDescription() : site.getName();
            url = site.getAudio();
        }

        /**
         * Copies every field, so new Builder(old).state(STATE_PLAYING).build() changes only the
         * state.
         */
        public Builder(SiteAudioState s) {
            siteId = s.siteId;
            title = s.title;
            url = s.url;
            connected = s.connected;
            downloaded = s.downloaded;
            downloading = s.downloading;
            state = s.state;
            position = s.position;
            duration = s.duration;
            lastPositionUpdateTime = s.lastPositionUpdateTime;
        }

        public Builder connected(boolean connected) {
            this.connected = connected;
            return this;
        }

        /**
         * Marking the audio downloaded also clears downloading. The reverse is not done:
         * downloading() leaves downloaded unchanged, and notDownloaded() leaves downloading
         * unchanged.
         */
        public Builder downloaded() {
            downloaded = true;
            downloading = false;
            return this;
        }

        public Builder notDownloaded() {
            downloaded = false;
            return this;
        }

        public Builder downloading() {
            downloading = true;
            return this;
        }

        public Builder notDownloading() {
            downloading = false;
            return this;
        }

        public Builder state(int state) {
            this.state = state;
            return this;
        }

        public Builder position(long position) {
            this.position = position;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder lastPositionUpdateTime(long lastPositionUpdateTime) {
            this.lastPositionUpdateTime = lastPositionUpdateTime;
            return this;
        }

        /**
         * The fields are copied into the new object, so the builder can keep being changed
         * afterwards without affecting it.
         */
        public SiteAudioState build() {
            return new SiteAudioState(this);
        }
    }
}
