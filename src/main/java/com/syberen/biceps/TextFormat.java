/*
 * Static helpers that give text views the game's font and turn numbers into display text. The
 * typeface is loaded from the assets on the first setTypeface call and reused for every later
 * view.
 */
package com.syberen.biceps;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The game's typeface and its number texts. df always uses '.', so Double.valueOf and
 * Float.valueOf read its text back in every locale.
 */
public class TextFormat {
    private static final String FONT = "fonts/game.ttf";
    private static Typeface typeface;

    public static void setTypeface(Context context, TextView... views) {
        // Only the first call uses the context, to reach the assets.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    /**
     * At most one decimal, for example 1.1 for a combo of 1.1000000238f and 2 for 2.0.
     */
    public static String df(double value) {
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * The whole number, as the score is shown.
     */
    public static String dfm(long value) {
        // Callers cast doubles to long first, so 1501.5 shows as 1501.
        return Long.toString(value);
    }
}
