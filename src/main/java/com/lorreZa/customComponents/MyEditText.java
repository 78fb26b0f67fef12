package com.lorreZa.customComponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that draws an outline of the given width and color around its text.
 */
public class MyEditText extends EditText {

    float               outlineWidth;
    int                 outlineColor;
    /**
     * True only inside onDraw's stroke pass; it mutes the invalidate() calls made by setTextColor.
     */
    boolean             drawingOutline;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutline(float width, int color) {
        outlineWidth = width;
        outlineColor = color;
        invalidate();
    }

    /**
     * The text is drawn twice: first stroked in the outline color, then filled on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineWidth > 0) {
            // The whole ColorStateList is saved so that state-dependent colors come back, not just
            // the current one.
            ColorStateList textColors = getTextColors();
            drawingOutline = true;
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(outlineWidth);
            // setTextColor invalidates. Unmuted, that would request a new frame from inside every
            // draw.
            setTextColor(outlineColor);
            super.onDraw(canvas);
            // The fill style is restored before the second pass; left on STROKE, the text would
            // draw hollow.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingOutline = false;
        }
        // The fill is always drawn last, over the inner half of the stroke. A width of 0 skips the
        // outline pass.
        super.onDraw(canvas);
    }

    /**
     * Color changes made while drawing the outline ask for no new frame.
     */
    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }
}
