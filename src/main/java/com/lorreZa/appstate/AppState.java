/*
 * Holds app-wide state. Static fields carry editor settings, selections and theme colors, while a
 * lazily created single instance holds the card lists, ads, fonts and a translation map. The
 * adapters read the theme colors as hex strings without '#' and prepend it before parsing. The
 * selected outline and text colors are ARGB ints, with 0 treated as no selection.
 */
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

    /**
     * The preferences this app uses. Nothing shown here assigns it.
     */
    public static SharedPreferences     preferences;

    public static float                 outlineWidth;
    public static int                   defaultStrokeWidth          = 1;
    public static int                   maxKeyboardHeight           = 0;
    public static int                   defaultTextSize             = 30;

    public static int                   selectedFontIndex;
    public static int                   textSize;
    public static int                   gridRows;
    public static int                   maxTextSize;
    public static int                   pageIndex;

    /**
     * Holds a Gravity constant that TextAlignAdapter compares to choose its highlighted row.
     */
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
     * ARGB color ints set when a swatch is tapped. ThumbnailAdapter treats 0 as nothing selected.
     */
    public static int                   selectedOutlineColor;
    public static int                   selectedTextColor;

    // Current font
    public static Typeface              currentTypeface;

    // Content lists
    public ArrayList<Integer>           cardIds                     = new ArrayList<Integer>();
    public ArrayList<String>            cardNames                   = new ArrayList<String>();
    /**
     * One four-int bounds box per card, filled with zeros by findCard on first use.
     */
    public ArrayList<int[]>             maskBounds                  = new ArrayList<int[]>();
    public ArrayList<NativeAd>          nativeAds                   = new ArrayList<NativeAd>();
    public ArrayList<FontInfo>          fonts                       = new ArrayList<FontInfo>();

    /**
     * Starts empty, so the font list previews "Sample Text" until text is entered.
     */
    public static String                inputText                   = "";
    public static Bitmap                backgroundBitmap            = null;

    HashMap<String, String>             translations                = new HashMap<String, String>();
    private static AppState             instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    private AppState() {
    }

    /**
     * A duplicate key replaces the earlier value. The method returns false only if put throws.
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

    /**
     * Returns null for a key that was never added.
     */
    public String getTranslation(String key) {
        return translations.get(key);
    }


    /**
     * Finds the first card name containing the filter and returns its drawable id, or null if none
     * matches; cardIds must be at least as long as cardNames.
     */
    public Pair<Integer, String> findCard(String filter) {
        // Pads maskBounds with one zero box per card on first use.
        if (maskBounds.size() == 0) {
            // Padding happens only while the list is empty, so a partly filled list is never
            // topped up.
            for (int i = 0; i < cardNames.size(); i++) {
                maskBounds.add(new int[] { 0, 0, 0, 0 });
            }
        }
        for (int i = 0; i < cardNames.size(); i++) {
            // Substring match with the earliest index winning. For example, filter "cat" matches
            // "bobcat" before "cat" if "bobcat" comes first. An empty filter matches the first
            // card.
            if (cardNames.get(i).contains(filter)) {
                return new Pair<Integer, String>(cardIds.get(i), cardNames.get(i));
            }
        }
        return null;
    }
}
