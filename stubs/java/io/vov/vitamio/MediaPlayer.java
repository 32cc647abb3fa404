// Stand-in for Vitamio (io.vov.vitamio): the player handed to the listeners of
// io.vov.vitamio.widget.VideoView. It wraps the platform's android.media.MediaPlayer, and its info
// codes are the platform's, so events pass through unchanged.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /**
     * The platform's network bandwidth info (a hidden code); extra is the rate in kbit/s.
     */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 703;

    private final android.media.MediaPlayer player;

    /**
     * Made by io.vov.vitamio.widget.VideoView around the platform player it has prepared.
     */
    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void setPlaybackSpeed(float speed) {
        boolean playing = player.isPlaying();
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        // The platform player starts when given a non-zero speed; this only changes the rate.
        if (!playing && player.isPlaying()) {
            player.pause();
        }
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
