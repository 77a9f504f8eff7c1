/*
 * Keeps a single MediaPlayer in a process-wide singleton. play releases any current player, then
 * prepares the new stream asynchronously and starts it when ready; errors and stop release it.
 */
package com.tornelia.icedroidplus.core.utility;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

/**
 * Plays one radio stream at a time, for the whole app.
 */
public class IceRadioManager {
    private static final String TAG = "IceRadioManager";
    private static final IceRadioManager INSTANCE = new IceRadioManager();

    private MediaPlayer mPlayer;
    private String mStreamUrl;

    public static IceRadioManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        // True from play until stop or an error, including while the stream is still preparing and
        // before any sound.
        return mPlayer != null;
    }

    /**
     * The stream last started, or null.
     */
    public String getStreamUrl() {
        return mStreamUrl;
    }

    public void play(String streamUrl) {
        // Stopping first means at most one player exists at a time.
        stop();
        mStreamUrl = streamUrl;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mPlayer.setDataSource(streamUrl);
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            mPlayer.setOnErrorListener((player, what, extra) -> {
                stop();
                // Returning true marks the error as handled, so MediaPlayer does not also call a
                // completion listener.
                return true;
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            IceLogger.e(TAG, "Failed to play " + streamUrl, e);
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
