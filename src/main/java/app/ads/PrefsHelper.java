/*
 * Thin static wrappers: each call gets the preferences again through prefs and reads or writes one
 * typed value, with no caching of its own.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes single values in the app's "app_prefs" SharedPreferences. */
public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file private to this app; a null context throws here.
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        // A key stored under another type, such as one written by putInt, throws
        // ClassCastException instead of returning defValue.
        return prefs(context).getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply saves in the background: later reads see the value at once, but it can be lost if
        // the process dies first.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
