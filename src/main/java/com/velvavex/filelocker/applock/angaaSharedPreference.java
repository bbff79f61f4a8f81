/*
 * getLocked reads the one joined string back into a list. addLocked and removeLocked each read it,
 * change it and rewrite it whole through saveLocked, which commits synchronously. Package names
 * never contain commas, which is what lets a single comma-joined string hold the list.
 */
package com.velvavex.filelocker.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The locked list: package names kept in order, comma-joined, in the preferences file that
 * angaaintro names.
 */
public class angaaSharedPreference {
    public static final String PREFS_NAME = " us.endoscopeappforandroid.endoscopecamera.borescopecamera.inspectioncamera.view";
    public static final String LOCKED_APP = "locked_app";

    /**
     * Null while nothing was ever stored.
     */
    public ArrayList<String> getLocked(Context context) {
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(LOCKED_APP, null);
        if (saved == null) {
            return null;
        }
        ArrayList<String> locked = new ArrayList<>();
        // An empty string becomes an empty list, not null; splitting "" on "," would give one
        // empty entry.
        if (!saved.isEmpty()) {
            locked.addAll(Arrays.asList(saved.split(",")));
        }
        return locked;
    }

    public void addLocked(Context context, String app) {
        ArrayList<String> locked = getLocked(context);
        if (locked == null) {
            locked = new ArrayList<>();
        }
        // Duplicates are skipped, so adding twice keeps one entry, and remove therefore drops the
        // only match.
        if (!locked.contains(app)) {
            locked.add(app);
        }
        saveLocked(context, locked);
    }

    public void removeLocked(Context context, String app) {
        ArrayList<String> locked = getLocked(context);
        // When nothing was ever stored, removal writes nothing, so getLocked keeps returning null.
        if (locked != null) {
            locked.remove(app);
            saveLocked(context, locked);
        }
    }

    private void saveLocked(Context context, ArrayList<String> locked) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // An empty list joins to "", which getLocked reads back as an empty list.
        editor.putString(LOCKED_APP, TextUtils.join(",", locked));
        editor.commit();
    }
}
