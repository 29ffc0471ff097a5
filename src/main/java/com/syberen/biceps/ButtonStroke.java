/*
 * A button that draws its text with an outline whose colour and width come from layout attributes.
 */
package com.syberen.biceps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonStroke extends AppCompatButton {


    private int strokeColor = 0;
    private int strokeWidth = 2;

    public ButtonStroke(final Context context) {
        super(context);
    }

    /**
     * The defaults are no colour and a width of 2 px.
     */
    public ButtonStroke(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonStroke);
        strokeColor = a.getColor(R.styleable.ButtonStroke_strokeColor, strokeColor);
        strokeWidth = a.getDimensionPixelSize(R.styleable.ButtonStroke_strokeWidth, strokeWidth);
        a.recycle();
    }

    @Override
    public void onDraw(final Canvas canvas) {

        // The original text colours are saved first, because the outline pass replaces them with
        // strokeColor.
        final ColorStateList states = getTextColors();

        TextPaint paint = this.getPaint();

        // First pass: fill and stroke at strokeWidth with rounded joins and a shadow draws a
        // thickened, outlined copy of the text.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeMiter(10);

        this.setTextColor(strokeColor);

        paint.setStrokeWidth(strokeWidth);

        paint.setShadowLayer(4.0f, 0.0f, 1.0f, this.getResources().getColor(R.color.colorShadow));
        super.onDraw(canvas);

        // Second pass: fill only, in the restored colours, draws the normal-width text over the
        // outline so only its edge shows.
        paint.setStyle(Paint.Style.FILL);

        this.setTextColor(states);

        super.onDraw(canvas);


    }

}
