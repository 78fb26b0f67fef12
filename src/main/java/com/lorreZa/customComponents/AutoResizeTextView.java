/*
 * After every layout, shrinks the text in 1 px steps from the size it had at construction until a
 * StaticLayout of the text fits the inner height, and stops at MIN_TEXT_SIZE. Each pass starts
 * again from maxTextSize, so the text can also grow back when the view gets taller.
 */
package com.lorreZa.customComponents;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size it was given down to MIN_TEXT_SIZE px, until it
 * fits its height.
 */
public class AutoResizeTextView extends TextView {

    public static final float   MIN_TEXT_SIZE       = 8;

    float                       maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set once, so sizes that fitText applies later never lower this ceiling.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    void fitText(int width, int height) {
        // Before the first real measure the inner box can be zero or negative, and a layout of
        // that width means nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: a 40 px start where only 37 px fits tries 40, 39 and 38, then breaks at 37; if
        // nothing fits, the loop ends at 8 px and the text may still overflow.
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            if (layout.getHeight() <= height) {
                break;
            }
            size--;
        }
        // Calling setTextSize only on a change matters because it asks for a new layout, which
        // runs onLayout and this method again.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
