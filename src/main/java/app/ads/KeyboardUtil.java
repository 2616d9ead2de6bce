/*
 * Hides and shows the soft keyboard through InputMethodManager. hideKeyboard is static and uses
 * the application context; the other two methods go through the lazily created shared instance
 * from getInstance.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelledex.hls.app.AppApplication;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {
    public static KeyboardUtil instance;

    public static KeyboardUtil getInstance() {
        if (instance == null) {
            instance = new KeyboardUtil();
        }
        return instance;
    }

    /**
     * Uses the given view's window token; a view that is not attached to a window has no token to
     * close the keyboard from.
     */
    public static void hideKeyboard(View view) {
        ((InputMethodManager) AppApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested at once, while the keyboard request runs 200 ms later on the Timer's own
     * thread.
     */
    public void showSoftInputDelayed(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Cancelling on the first run makes the timer one-shot and ends its thread.
                timer.cancel();
                ((InputMethodManager) AppApplication.getInstance().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                // setSelection must run on the UI thread, so it is posted to the view; the cursor
                // goes after the last character, e.g. position 3 for "abc".
                editText.post(() -> editText.setSelection(editText.getText().length()));
            }
        }, 200);
    }



}
