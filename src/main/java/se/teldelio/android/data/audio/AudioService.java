/*
 * A media browser service that plays one audio stream at a time through a MediaPlayer, controlled
 * via a MediaSessionCompat. Clients drive playback through the session callback. onPlayFromUri
 * either resumes the already loaded URI or releases the player and prepares a new one
 * asynchronously. Prepare, completion and error listeners move the session between the BUFFERING,
 * PLAYING, STOPPED and ERROR states. setState publishes every change together with the player
 * position. mediaPlayer and currentUri are shared state: both are cleared together on stop or
 * error, so the next request for the same URI rebuilds the player.
 */
package se.teldelio.android.data.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a site's audio guide. SiteActivity connects through a MediaBrowserCompat and drives the
 * playback with the session's transport controls (playFromUri, play, pause, seekTo); the session
 * reports the playback state and the duration (metadata) back.
 */
public class AudioService extends MediaBrowserServiceCompat {

    private static final String TAG = "AudioService";
    /**
     * The root id handed to every client. It has no children.
     */
    private static final String ROOT_ID = "se.teldelio.android.audio.root";

    private MediaSessionCompat mediaSession;
    /**
     * Null whenever nothing is loaded: before the first playFromUri, and after a stop or an error.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The URI of the loaded player. Reset to null on stop and on error, so a repeat request for
     * that URI starts over instead of resuming.
     */
    private Uri currentUri;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setCallback(new Callback());
        // Publishing the token lets connected MediaBrowserCompat clients build a controller for
        // this session.
        setSessionToken(mediaSession.getSessionToken());
        // Clients see STATE_NONE with position 0 before any playback starts.
        setState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    public void onDestroy() {
        // The player is released before the session that reports its state.
        releasePlayer();
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root with no extras.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The library is always empty; clients use only the transport controls.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        // The position is 0 when there is no player, or for NONE and ERROR; otherwise it is the
        // player's current position in ms. For example, a pause at 42 s publishes PAUSED with
        // 42000.
        long position = mediaPlayer != null && state != PlaybackStateCompat.STATE_NONE
                && state != PlaybackStateCompat.STATE_ERROR ? mediaPlayer.getCurrentPosition() : 0;
        // Speed 1.0 and the elapsedRealtime timestamp let clients extrapolate the position while
        // playing. The same action set is advertised in every state.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_FROM_URI | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_STOP)
                .setState(state, position, 1.0f, SystemClock.elapsedRealtime())
                .build());
    }

    private class Callback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            // For the URI that is already loaded, no new player is built. While still BUFFERING
            // the call does nothing, because onPrepared starts playback itself; in any other state
            // it resumes through onPlay.
            if (uri.equals(currentUri) && mediaPlayer != null) {
                if (mediaSession.getController().getPlaybackState().getState()
                        != PlaybackStateCompat.STATE_BUFFERING) {
                    onPlay();
                }
                return;
            }
            // A different URI: the previous player is released before the new one replaces it.
            releasePlayer();
            currentUri = uri;
            // The title comes from the "EXTRA_TITLE" extra and is null without extras. It is
            // captured as final for the prepared listener.
            final String title = extras != null ? extras.getString("EXTRA_TITLE") : null;

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Publishes the title and the duration in ms once they are known, then starts
                    // playing.
                    mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mp.getDuration())
                            .build());
                    onPlay();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player and currentUri are kept, so a later request for the same URI
                    // resumes through onPlay.
                    setState(PlaybackStateCompat.STATE_STOPPED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onError " + what + " " + extra);
                    // Clears the player and the URI so a retry prepares from scratch. Returning
                    // true marks the error as handled, so MediaPlayer does not also call the
                    // completion listener.
                    releasePlayer();
                    currentUri = null;
                    setState(PlaybackStateCompat.STATE_ERROR);
                    return true;
                }
            });
            try {
                mediaPlayer.setDataSource(AudioService.this, uri);
                // The session is activated and BUFFERING is published before prepareAsync, so
                // clients show buffering until onPrepared runs.
                mediaSession.setActive(true);
                setState(PlaybackStateCompat.STATE_BUFFERING);
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalArgumentException e) {
                Log.d(TAG, "onPlayFromUri " + e);
                releasePlayer();
                currentUri = null;
                setState(PlaybackStateCompat.STATE_ERROR);
            }
        }

        @Override
        public void onPlay() {
            // Ignored when no player is loaded.
            if (mediaPlayer != null) {
                mediaPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        }

        @Override
        public void onPause() {
            // Only an actually playing player is paused; otherwise the published state stays as it
            // is.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onSeekTo(long pos) {
            if (mediaPlayer != null) {
                // The position in ms is narrowed to int for MediaPlayer. The state is republished
                // so clients get the new position.
                mediaPlayer.seekTo((int) pos);
                setState(mediaPlayer.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            // Because the player is null by the time setState runs, STOPPED is published with
            // position 0. The session is deactivated until the next playFromUri.
            releasePlayer();
            currentUri = null;
            mediaSession.setActive(false);
            setState(PlaybackStateCompat.STATE_STOPPED);
        }
    }
}
