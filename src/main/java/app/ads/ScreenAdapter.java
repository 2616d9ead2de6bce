/*
 * Measures the display once and scales pixel sizes laid out for a 1080 by 1920 screen to the
 * device. The constructor fills the static fields only while width or usable height is still zero,
 * and getInstance keeps one shared instance, so later contexts do not remeasure.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenAdapter {
    public static ScreenAdapter instance;
    public static float screenWidth;
    public static float statusBarHeight;
    public static float usableScreenHeight;

    public ScreenAdapter(Context context) {
        if (screenWidth == 0.0f || usableScreenHeight == 0.0f) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            statusBarHeight = getStatusBarHeight(context);
            // In landscape the sides are swapped, so screenWidth is the shorter side and the
            // status bar comes off the longer one.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                screenWidth = displayMetrics.heightPixels;
                usableScreenHeight = displayMetrics.widthPixels - statusBarHeight;
                return;
            }
            screenWidth = displayMetrics.widthPixels;
            usableScreenHeight = displayMetrics.heightPixels - statusBarHeight;
        }
    }

    public static ScreenAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenAdapter(context);
        }
        return instance;
    }

    public int scaleWidth(int size) {
        // E.g. with screenWidth 720, scaleWidth(100) = round(66.67) = 67.
        return Math.round(size * screenWidth / 1080.0f);
    }

    public int scaleHeight(int size) {
        // Heights scale by usable height over 1920 minus this device's status bar; e.g. usable
        // 1520 and bar 80 give scaleHeight(100) = round(82.6) = 83.
        return Math.round(size * usableScreenHeight / (1920.0f - statusBarHeight));
    }

    public final int getStatusBarHeight(Context context) {
        return readDimenByReflection(context, "com.android.internal.R$dimen", "status_bar_height", 48);
    }

    public final int readDimenByReflection(Context context, String className, String fieldName, int defaultValue) {
        try {
            Class dimenClass = Class.forName(className);
            // Reads the resource id from the named field, then converts it to pixels; any failure
            // returns defaultValue, which is 48 for the status bar.
            int resourceId = Integer.parseInt(dimenClass.getField(fieldName).get(dimenClass.newInstance()).toString());
            return context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
