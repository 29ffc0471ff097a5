/*
 * Keeps one SoundPool and the ids of five loaded sounds in static fields, so any screen can play
 * them without a context. soundStart must run before any play, and after soundStop the pool stays
 * released until soundStart builds a new one.
 */
package com.syberen.biceps;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short sounds shared by all screens. soundStart loads them once from the main screen, and
 * soundStop releases the pool.
 */
public class Sounds {
    static SoundPool soundPool;
    private static int click, tap, trophy, buy, level;

    public static void soundStart(Context context) {
        // Up to five sounds can play at once.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        click = soundPool.load(context, R.raw.click, 1);
        tap = soundPool.load(context, R.raw.tap, 1);
        trophy = soundPool.load(context, R.raw.trophy, 1);
        buy = soundPool.load(context, R.raw.buy, 1);
        level = soundPool.load(context, R.raw.level, 1);
    }

    private static void play(int sound) {
        // Full volume on both sides, no loop and normal speed.
        soundPool.play(sound, 1, 1, 0, 0, 1);
    }

    public static void playSoundClick() {
        play(click);
    }

    public static void playSoundTap() {
        play(tap);
    }

    public static void playSoundTrophy() {
        play(trophy);
    }

    public static void playSoundBuy() {
        play(buy);
    }

    public static void playSoundLevel() {
        play(level);
    }

    public static void soundStop() {
        soundPool.release();
    }
}
