/*
 * Checks the custom tap button: its stroke colour and width come from the layout, and drawing does
 * not replace its text colours.
 */
package com.syberen.biceps;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class ButtonStrokeTest extends GameTest {

    /**
     * Reads a private int field by reflection, since the class exposes neither value.
     */
    private static int field(ButtonStroke button, String name) throws Exception {
        Field field = ButtonStroke.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(button);
    }

    @Test
    public void strokeComesFromLayoutAndTextColoursStay() throws Exception {
        startMain();
        ButtonStroke tap = (ButtonStroke) main.tap;
        assertEquals(0xFF000000, field(tap, "strokeColor"));
        // Four density-independent pixels, rounded to whole pixels.
        assertEquals(Math.round(4 * main.getResources().getDisplayMetrics().density), field(tap, "strokeWidth"));
        ColorStateList colours = tap.getTextColors();
        tap.draw(new Canvas(Bitmap.createBitmap(tap.getWidth(), tap.getHeight(), Bitmap.Config.ARGB_8888)));
        // assertSame wants the very same ColorStateList object, so drawing the stroke must restore
        // the original colours.
        assertSame(colours, tap.getTextColors());
    }
}
