/*
 * Rewrites stored preferences and reads them back. Every integer preference is replaced with a
 * string of the form "/" plus the value minus one. parsePair splits a "name/number" string into a
 * pair.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Map;

public final class PreferenceMigrator {

    public static void migrateIntPrefsToStrings(SharedPreferences prefs) {
        // Created only when the first integer is found, so a store with no integers is left
        // untouched and nothing is applied.
        SharedPreferences.Editor editor = null;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                if (editor == null) {
                    editor = prefs.edit();
                }
                editor.remove(entry.getKey());
                int count = (Integer) value;
                // A stored count of 3 becomes the string "/2".
                editor.putString(entry.getKey(), "/" + (count - 1));
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    public static Pair<String, Integer> parsePair(String value) {
        if (value == null) {
            return null;
        }
        // Exactly one separator is required: "a/4" gives ("a", 4), while "a/4/5" or "a" give null.
        // A part after the separator that is not a number throws NumberFormatException.
        String[] parts = value.split("/");
        if (parts.length != 2) {
            return null;
        }
        return new Pair<>(parts[0], Integer.parseInt(parts[1]));
    }
}
