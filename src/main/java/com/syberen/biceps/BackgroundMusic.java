/*
 * Holds one static MediaPlayer shared by every screen. startAudio creates a looping player at 30%
 * volume, and pause and resume act on the last player created. stopAudio releases that player, so
 * startAudio must run again before resumeAudio.
 */
package com.syberen.biceps;

import android.content.Context;
import android.media.MediaPlayer;

public class BackgroundMusic {
    public static MediaPlayer mediaPlayer;

    public static void startAudio(Context context) {
        mediaPlayer = MediaPlayer.create(context, R.raw.back_audio);
        mediaPlayer.setVolume(0.3f, 0.3f);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public static void pauseAudio() {
        mediaPlayer.pause();
    }

    public static void resumeAudio() {
        mediaPlayer.start();
    }

    public static void stopAudio() {
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
