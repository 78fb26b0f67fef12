package com.lorreZa.model;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A row of the font list. "normal", "bold" and "italic" are the built-in styles; any other path
 * is a font asset.
 */
public class FontItem {

    public String       name;
    public Typeface     typeface;

    public FontItem(int index, String name, String path, Context context) {
        this.name = name;
        // The path must not be null.
        if (path.equals("normal")) {
            // A null family picks the default typeface in the requested style.
            typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
        } else if (path.equals("bold")) {
            typeface = Typeface.create((Typeface) null, Typeface.BOLD);
        } else if (path.equals("italic")) {
            typeface = Typeface.create((Typeface) null, Typeface.ITALIC);
        } else {
            // A missing or unreadable asset throws a RuntimeException here.
            typeface = Typeface.createFromAsset(context.getAssets(), path);
        }
    }
}
