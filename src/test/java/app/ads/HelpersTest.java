/*
 * Tests the smaller helpers: duration text, the logger's level mapping and long-message handling,
 * saving a downloaded bitmap to DCIM, download JSON checks, width scaling in landscape, the
 * temporary view a fly animation adds, and delayed soft-keyboard display.
 */
package app.ads;

import static org.junit.Assert.*;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;
import java.util.concurrent.TimeUnit;
import com.pelledex.hls.AppTestBase;
import java.io.File;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class HelpersTest extends AppTestBase {
  @Test
  public void rules() {
    // 90061000 ms is 25 h 1 min 1 s, so hours do not wrap at 24; 61000 ms has no hour part and
    // gives 01:01.
    assertEquals("25:01:01 01:01", DurationFormatter.formatDuration(90061000) + " " + DurationFormatter.formatDuration(61000));
    // Logged while the logger is disabled, so it is expected to leave no entry.
    AdLogger.logError("off");
    AdLogger.enabled = true;
    // The expected types are Log priorities. The eight entries include those from the
    // 8000-character message, and the entry at index 5 holds 4013 characters.
    for (int l = 1; l < 7; l++) AdLogger.logWithLevel(l, "applog", "m");
    AdLogger.logWithLevel(1, "applog", "x".repeat(8000));
    AdLogger.enabled = false;
    var g = ShadowLog.getLogsForTag("applog");
    assertEquals("[2, 3, 4, 5, 6, 6, 6, 6]", "" + g.stream().map(i -> i.type).toList());
    assertEquals(4013, g.get(5).msg.length());
    // saveBitmap is expected to write into DCIM on external storage, so the directory is created
    // first, and the first file in it is decoded to check the height.
    var d = new File(Environment.getExternalStorageDirectory(), "DCIM");
    d.mkdirs();
    ImageUtil.saveBitmap(Robolectric.buildActivity(Activity.class).get(), ImageUtil.downloadBitmap("http://127.0.0.1:18765/img/a.png"));
    assertEquals(380, BitmapFactory.decodeFile(d.listFiles()[0].getPath()).getHeight());
    // An empty string and a truncated array are expected to be invalid, and a one-element array
    // with a name to be valid.
    assertEquals("false true false", JsonUtil.isValidDownloadJson("", null) + " "
        + JsonUtil.isValidDownloadJson("[{\"name\":\"a\"}]", null) + " " + JsonUtil.isValidDownloadJson("[{", null));
    // Clears the static screenWidth before switching to landscape; scaleWidth(540) is then
    // expected to give 160.
    ScreenAdapter.screenWidth = 0;
    RuntimeEnvironment.setQualifiers("+land");
    assertEquals(160, ScreenAdapter.getInstance(RuntimeEnvironment.getApplication()).scaleWidth(540));
  }

  @Test
  public void flyAndKeyboard() {
    Activity act = Robolectric.setupActivity(Activity.class);
    RelativeLayout box = new RelativeLayout(act);
    View from = new View(act), to = new View(act);
    box.addView(from);
    box.addView(to);
    boolean[] end = {false};
    FlyAnimator fly = new FlyAnimator(act, box).setFromView(from);
    // Without a target view, playAnimation is expected to throw NullPointerException.
    assertThrows(NullPointerException.class, () -> fly.playAnimation(null));
    fly.setToView(to).playAnimation(() -> end[0] = true);
    // The animation adds one view to the container while it runs, and removes it at the end, when
    // the callback has fired.
    assertEquals(3, box.getChildCount());
    // Advancing the main looper by one second lets the animation finish.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(end[0] && box.getChildCount() == 2);
    EditText edit = new EditText(act);
    act.setContentView(edit);
    edit.setText("abc");
    // Focus is expected at once, but the keyboard is shown after a delay, so the test waits for
    // the cursor at the end of "abc" and for the soft input to be visible.
    KeyboardUtil.getInstance().showSoftInputDelayed(edit);
    assertTrue(edit.hasFocus());
    waitFor(() -> edit.getSelectionStart() == 3 && Shadows.shadowOf(act.getSystemService(InputMethodManager.class)).isSoftInputVisible());
  }
}
