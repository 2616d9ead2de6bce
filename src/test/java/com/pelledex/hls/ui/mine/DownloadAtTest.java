/*
 * Checks the finished-downloads list built from a saved preference: the two entries named A become
 * one row showing 共2集 and 350B (100 + 250), and B1's 1536 bytes shows as 1.5KB. It then toggles
 * rows to drive the select-all label and checks which extra each row's play button passes.
 */
package com.pelledex.hls.ui.mine;

import static org.junit.Assert.*;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.SPUtils;
import com.pelledex.hls.*;
import org.junit.Test;
import org.robolectric.*;

public class DownloadAtTest extends AppTestBase {
  DownloadAt a;
  RecyclerView rv;

  /**
   * Id 0 clicks the row itself, otherwise the view with that id inside row r; the result is the
   * texts shown under tv_select_all, as a list string.
   */
  String tap(int r, int id) {
    var v = rv.getChildAt(r);
    (id == 0 ? v : v.findViewById(id)).performClick();
    return visibleTexts(a.findViewById(R.id.tv_select_all)) + "";
  }

  @Test
  public void selectsAndPlays() {
    SPUtils.getInstance().put(DownloadCompleteViewModel.KEY_DOWNLOAD_COMPLETE,
        "[{name:A,size:100},{name:A,size:250},{complete_name:B1,size:1536}]");
    a = Robolectric.buildActivity(DownloadAt.class).setup().get();
    rv = a.findViewById(R.id.rv_download);
    waitFor(() -> rv.getChildCount() == 2);
    assertEquals("[A, 共2集, 350B, 播放, B1, 1.5KB, 播放]", visibleTexts(rv) + "");
    tap(0, 0);
    a.findViewById(R.id.tv_action).performClick();
    // After tv_action, tapping both rows flips the label to 取消全选, and tapping row 1 again flips it
    // back to 全选.
    tap(0, 0);
    assertEquals("[取消全选]", tap(1, 0));
    assertEquals("[全选]", tap(1, 0));
    var s = Shadows.shadowOf(a.getApplication());
    tap(0, R.id.tv_play);
    // The grouped row A hands its episodes as entityList, while the single row B1 hands one
    // videoDownloadEntry.
    assertTrue(s.getNextStartedActivity().hasExtra("entityList"));
    tap(1, R.id.tv_play);
    assertTrue(s.getNextStartedActivity().hasExtra("videoDownloadEntry"));
  }
}
