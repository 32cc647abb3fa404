// Stand-in for Vitamio (io.vov.vitamio): the video view. Playback is the platform's
// android.widget.VideoView; the Vitamio listeners are handed the prepared platform player wrapped
// in io.vov.vitamio.MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                final MediaPlayer player = new MediaPlayer(mp);
                // The platform view forwards info events to the same place; taking over buffering
                // updates leaves its getBufferPercentage at 0.
                mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                        return infoListener != null && infoListener.onInfo(player, what, extra);
                    }
                });
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        if (bufferingUpdateListener != null) {
                            bufferingUpdateListener.onBufferingUpdate(player, percent);
                        }
                    }
                });
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    /**
     * The cast to int wraps any position past Integer.MAX_VALUE milliseconds, unlike Vitamio,
     * whose seekTo hands the whole long to its player.
     */
    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }
}
