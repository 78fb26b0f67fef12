package com.lorreZa.appstate;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Pair;

import com.lorreZa.model.FontInfo;
import com.kovacnicaCmsLibrary.models.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;

public class AppState {

    public static SharedPreferences     preferences;

    public static float                 scale;
    public static int                   defaultStrokeWidth          = 1;
    public static int                   defaultIndex                = 0;
    public static int                   defaultMargin               = 30;

    public static int                   colorCount;
    public static int                   gridColumns;
    public static int                   gridRows;
    public static int                   pageSize;
    public static int                   pageIndex;

    public static int                   textAlignment;

    // Theme colors
    public static String                textColor;
    public static String                primaryTextColor;
    public static String                secondaryTextColor;
    public static String                tertiaryTextColor;
    public static String                highlightBackgroundColor;
    public static String                highlightTextColor;
    public static String                selectedItemColor;

    public static boolean               firstLaunch                 = true;

    // Selected items
    public static String                selectedFontName;
    /**
     * 0 counts as no selection in ThumbnailAdapter.
     */
    public static int                   selectedColorPrimary;
    public static int                   selectedColorSecondary;

    // Current font
    public static Typeface              currentTypeface;

    // Content lists
    public ArrayList<Integer>           colorIds                    = new ArrayList<Integer>();
    public ArrayList<String>            fontNames                   = new ArrayList<String>();
    public ArrayList<int[]>             glyphBounds                 = new ArrayList<int[]>();
    public ArrayList<NativeAd>          colorItems                  = new ArrayList<NativeAd>();
    public ArrayList<FontInfo>          textItems                   = new ArrayList<FontInfo>();

    public static String                inputText                   = "";
    public static Bitmap                backgroundBitmap            = null;

    HashMap<String, String>             translations                = new HashMap<String, String>();
    /**
     * Lazy singleton without locking, so it should only be reached from one thread.
     */
    private static AppState             instance;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    private AppState() {
    }

    /**
     * Returns false only if the map put throws; an existing key is overwritten.
     */
    public boolean putTranslation(String key, String value) {
        boolean valueAdded      = true;
        try {
            translations.put(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
            valueAdded = false;
        }
        return valueAdded;
    }

    public String getTranslation(String key) {
        return translations.get(key);
    }


    /**
     * Finds the first font name containing the filter and returns its color id, or null if none
     * matches; colorIds must be at least as long as fontNames.
     */
    public Pair<Integer, String> findEntryByText(String filter) {
        // Pads glyphBounds with one zero box per font on first use.
        if (glyphBounds.size() == 0) {
            for (int i = 0; i < fontNames.size(); i++) {
                glyphBounds.add(new int[] { 0, 0, 0, 0 });
            }
        }
        for (int i = 0; i < fontNames.size(); i++) {
            if (fontNames.get(i).contains(filter)) {
                return new Pair<Integer, String>(colorIds.get(i), fontNames.get(i));
            }
        }
        return null;
    }
}
