/*
 * Keeps one SharedPreferences instance for the app. init uses the preferences passed in or opens
 * private preferences named after the package, then counts launches under a package-keyed counter.
 */
package com.lorreZa.appstate;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static AppPrefs instance = new AppPrefs();

    /**
     * Static, so it is null until init runs.
     */
    private static SharedPreferences prefs;


    public static AppPrefs getInstance() {

        return instance;
    }

    public void init(Context context, SharedPreferences preferences) {
        if (preferences == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        } else {
            prefs = preferences;
        }

        // The counter only grows while it is 1 or below: 0 becomes 1, 1 becomes 2, and then it
        // stays at 2.
        if (prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) <= 1) {
            prefs.edit().putInt(context.getPackageName() + "_onCreateCounter", prefs.getInt(context.getPackageName() + "_onCreateCounter", 0) + 1).apply();
        }
    }

}
