package com.lorreZa.model;

/**
 * A font file in assets/fonts/: its label is the file name and its path is "fonts/" + label.
 */
public class FontInfo {

    String      label;
    String      path;

    public FontInfo(String label, String path) {
        this.label = label;
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Relative to the assets root, as Typeface.createFromAsset expects.
     */
    public String getPath() {
        return path;
    }
}
