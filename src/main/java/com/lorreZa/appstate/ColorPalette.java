/*
 * Builds a fixed palette of 222 colors: 6 greys from white to black, then 6 shades for each of 36
 * hues. buildSwatches wraps each color in a visible ColorSwatch with the default stroke width.
 */
package com.lorreZa.appstate;

import android.graphics.Color;
import android.util.Log;

import com.lorreZa.customComponents.ColorSwatch;

import java.util.ArrayList;

public class ColorPalette {

    ArrayList<Integer>      colors;
    ArrayList<ColorSwatch>  swatches                = new ArrayList<ColorSwatch>();

    /**
     * Appends to the swatches field, so a second call on the same palette returns a list holding
     * every color twice.
     */
    public ArrayList<ColorSwatch> buildSwatches() {
        ArrayList<Integer> colors = buildColors();

        for (int color : colors) {
            ColorSwatch cs = new ColorSwatch();
            cs.color = color;
            cs.visible = true;
            cs.strokeWidth = AppState.defaultStrokeWidth;
            swatches.add(cs);
        }
        return swatches;
    }

    public ArrayList<Integer> buildColors() {
        colors = new ArrayList<Integer>();

        double saturation   = 1.0 / 4;
        double luminance    = 1.0 / 4;
        // A 10-degree step, giving hues 0, 10, and so on up to 350.
        double intervals    = 360.0 / 36;

        // Grey
        float[] fl = new float[3];
        for (int i = 0; i < 6; i++) {
            fl[0] = 0;
            fl[1] = 0;
            // Brightness runs 1.0, 0.8, 0.6, 0.4, 0.2, 0.0, which is white down to black.
            fl[2] = (float) ((5 - i) / 5.0);
            colors.add(Color.HSVToColor(fl));
        }

        // Color
        for (double hue = 0; hue < 360; hue += intervals) {

            // Increasing saturation at full brightness
            for (double j = saturation; j <= 1; j += saturation) {
                fl[0] = (float) hue;
                fl[1] = (float) j;
                fl[2] = 1;
                colors.add(Color.HSVToColor(fl));
                if (colors.size() == 42) {
                    Log.e("", "");
                }
            }

            // Decreasing brightness at full saturation
            for (double j = 1 - luminance; 2 * luminance <= j; j -= luminance) {
                fl[0] = (float) hue;
                fl[1] = 1;
                fl[2] = (float) j;
                colors.add(Color.HSVToColor(fl));
                if (colors.size() == 42) {
                    Log.e("", "");
                }
            }
        }
        return colors;
    }
}
