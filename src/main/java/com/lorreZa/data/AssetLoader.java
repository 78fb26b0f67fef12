/*
 * Reads settings.txt from the app assets as UTF-8 text, line by line. Each key=value line goes
 * into the AppState singleton as a translation, and the seven theme color keys also set AppState's
 * static color fields. Afterwards AppState.fonts is rebuilt with one FontInfo for each file in the
 * assets fonts folder.
 */
package com.lorreZa.data;

import android.content.Context;

import com.lorreZa.appstate.AppState;
import com.lorreZa.model.FontInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the app's settings asset (key=value lines) into AppState and lists the fonts in
 * assets/fonts/.
 */
public class AssetLoader {

    public static final String  SETTINGS_FILE       = "settings.txt";
    public static final String  FONTS_FOLDER        = "fonts";

    Context                     context;

    public AssetLoader(Context context) {
        this.context = context;
    }

    public void load() throws IOException {
        AppState state = AppState.getInstance();
        // The asset is opened on each call, and a missing file surfaces as the IOException of
        // load.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SETTINGS_FILE), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf('=');
                // Skips comment lines, including those with leading spaces, and any line without
                // '='.
                if (line.trim().startsWith("#") || split < 0) {
                    continue;
                }
                // Splits only at the first '=', so "a = b=c" gives key "a" and value "b=c", both
                // trimmed.
                String key = line.substring(0, split).trim();
                String value = line.substring(split + 1).trim();
                // Every key is stored as a translation, color keys included.
                state.putTranslation(key, value);
                applyThemeColor(key, value);
            }
        } finally {
            // The finally block closes the asset stream even when reading or the AppState calls
            // throw.
            reader.close();
        }

        // Clearing first keeps a second load from listing each font twice; the order is whatever
        // AssetManager.list returns.
        state.fonts.clear();
        for (String file : context.getAssets().list(FONTS_FOLDER)) {
            state.fonts.add(new FontInfo(file, FONTS_FOLDER + "/" + file));
        }
    }

    /**
     * Theme colors are six hex digits without '#'.
     */
    void applyThemeColor(String key, String value) {
        // Keys match case-sensitively; any other key only becomes a translation.
        if (key.equals("textColor")) {
            AppState.textColor = value;
        } else if (key.equals("primaryTextColor")) {
            AppState.primaryTextColor = value;
        } else if (key.equals("secondaryTextColor")) {
            AppState.secondaryTextColor = value;
        } else if (key.equals("tertiaryTextColor")) {
            AppState.tertiaryTextColor = value;
        } else if (key.equals("highlightBackgroundColor")) {
            AppState.highlightBackgroundColor = value;
        } else if (key.equals("highlightTextColor")) {
            AppState.highlightTextColor = value;
        } else if (key.equals("selectedItemColor")) {
            AppState.selectedItemColor = value;
        }
    }
}
