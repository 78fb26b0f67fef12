package com.lorreZa.customComponents;

/**
 * One cell of the color grid.
 */
public class ColorSwatch {

    /**
     * A full ARGB value, set as is on the text when picked.
     */
    public int          color;
    public boolean      visible;
    public int          strokeWidth;
    public boolean      selected;
    /**
     * When the swatch was selected; 0 while it is not.
     */
    public long         timestamp;
}
