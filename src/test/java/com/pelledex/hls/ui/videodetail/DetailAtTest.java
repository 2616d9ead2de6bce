/*
 * Opens DetailAt for video 11 through its start intent and checks the title, the seven-item list
 * and the newest watch-history entry, both before and after the activity is recreated. It then
 * taps the first list item while scrolled down and checks that the view scrolls back to the top
 * and loads the other title, flagging that history needs a refresh.
 */
package com.pelledex.hls.ui.videodetail;

import static org.junit.Assert.*;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.drarator.ui.DraraTorHome;
import com.pelledex.hls.*;
import com.pelledex.hls.data.local.VideoLookHistoryDao;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.*;

public class DetailAtTest extends AppTestBase {
  DetailAt a;
  RecyclerView rv;

  /**
   * Waits until the list holds seven items and the title shows t, then requires the newest history
   * entry to carry the same title.
   */
  void shows(String t) {
    waitFor(() -> rv.getChildCount() == 7 && visibleTexts(a.findViewById(R.id.tv_title)).contains(t));
    assertEquals(t, VideoLookHistoryDao.getInstance().queryHistory().get(0).title);
  }

  @Test
  public void opensAndFollows() {
    var p = RuntimeEnvironment.getApplication();
    DetailAt.start(p, 11);
    var c = Robolectric.buildActivity(DetailAt.class, Shadows.shadowOf(p).getNextStartedActivity()).setup();
    a = c.get();
    rv = a.findViewById(R.id.recycler_view);
    shows("长安夜话");
    a = c.recreate().get();
    rv = a.findViewById(R.id.recycler_view);
    shows("长安夜话");
    View sv = a.findViewById(R.id.sv_detail);
    sv.scrollTo(0, 99);
    rv.getChildAt(0).performClick();
    // 250 ms after the last scroll the way up is animated: run it to its end, as a drawn frame would.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // computeScroll applies the scroller's final position, which a drawn frame would otherwise do.
    sv.computeScroll();
    assertEquals(0, sv.getScrollY());
    shows("城市之光");
    assertTrue(DraraTorHome.INSTANCE.getNeedRefreshHistory());
    // The flag sits on a shared singleton and is reset after the check.
    DraraTorHome.INSTANCE.setNeedRefreshHistory(false);
  }
}
