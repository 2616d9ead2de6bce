/*
 * Tests the home tab: sections and words seeded in the cache, tab text sizes, header buttons and
 * the screens they open, refresh and load-more growing the list, watch-history order, the
 * more-list screens, and the offline layout with retry. reset clears the history DAO singleton and
 * restores BASE_URL before and after each test, because both are static.
 */
package app.drarator.ui;

import static com.zhpphls.songshu.R.id.*;
import static org.junit.Assert.*;

import android.view.*;
import android.widget.*;
import app.ads.*;
import com.google.gson.Gson;
import com.pelledex.hls.AppTestBase;
import com.pelledex.hls.data.VideoApi;
import com.pelledex.hls.data.local.VideoLookHistoryDao;
import com.pelledex.hls.entity.*;
import com.pelledex.hls.ui.MainAt;
import com.pelledex.hls.ui.homepage.DraraTorItemAdp;
import com.pelledex.hls.ui.more.VideoMoreListAt;
import java.util.List;
import org.junit.*;
import org.robolectric.*;

public class HomeTabTest extends AppTestBase {
    static final String URL = VideoApi.BASE_URL;
    org.robolectric.android.controller.ActivityController<MainAt> main;
    com.google.android.material.tabs.TabLayout tabs;

    @Before
    @After
    public void reset() {
        org.robolectric.util.ReflectionHelpers.setStaticField(VideoLookHistoryDao.class, "instance", null);
        VideoApi.BASE_URL = URL;
    }

    void start() {
        main = Robolectric.buildActivity(MainAt.class).setup();
        tabs = v(tabLayout);
    }

    <T extends View> T v(int id) { return main.get().findViewById(id); }

    /**
     * Clicks the view and returns the started intent as a URI string, so tests can match class
     * names and extras by substring.
     */
    String go(int id) {
        v(id).performClick();
        return Shadows.shadowOf(main.get()).getNextStartedActivity().toUri(0);
    }

    DraraTorItemAdp adp() { return (DraraTorItemAdp) this.<androidx.recyclerview.widget.RecyclerView>v(mRecyclerView).getAdapter(); }

    /**
     * Returns an empty list while the list view is missing, so waits can poll before the fragment
     * exists.
     */
    List<DraraTorItem> rows() { return v(mRecyclerView) == null ? List.of() : adp().getData(); }

    /**
     * Row types modulo 100, as a list string, so a type of 160, for example, reads as 60.
     */
    String sig() { return rows().stream().map(i -> i.getItemType() % 100).toList().toString(); }

    com.scwang.smart.refresh.layout.SmartRefreshLayout srl() {
        // Flushes pending foreground tasks before the refresh layout is looked up.
        Robolectric.flushForegroundThreadScheduler();
        return v(mRefresh);
    }

    /**
     * The text size in pixels of a tab's custom TextView; the selected tab is expected at 21 and
     * the other tabs at 17.
     */
    float size(int i) { return ((TextView) tabs.getTabAt(i).getCustomView()).getTextSize(); }

    @Test
    public void homeTab() {
        // Before start, two sections and two words go into the cache, and four history entries
        // with ids 1 to 4 are saved.
        CacheStore.INSTANCE.saveList(null, 1, List.of(new Gson().fromJson(
                "[{tpl_id:1},{tpl_id:6,block_list:[{vod_list:[{},{},{},{}]}]}]", DraraTorResult[].class)));
        CacheStore.INSTANCE.saveList(null, List.of(new Gson().fromJson("[{id:9},{id:7}]", WordsResp.WordBean[].class)));
        var dao = VideoLookHistoryDao.getInstance();
        for (int i = 1; i < 5; i++) dao.saveHistory(new com.pelledex.hls.entity.table.VideoLookHistoryEntry(i, "", "", i));
        start();
        // The flipper is expected to hold two children, and it is expected to flip once a tab is
        // selected.
        ViewFlipper up = v(up_view);
        waitFor(() -> up.getChildCount() == 2 && !rows().isEmpty() && size(0) == 21);
        assertEquals("[1, 10, 60]", sig());
        tabs.getTabAt(2).select();
        assertTrue(size(0) == 17 && size(2) == 21 && up.isFlipping());
        // After showNext, the search intent is expected to carry the second word's id, 7.
        up.showNext();
        assertTrue(go(iv_home_search).contains("i.id=7;"));
        assertFalse(v(layout_top).isShown());
        assertTrue(go(iv_topic).contains("Special"));
        assertTrue(go(iv_download).contains("Download"));
        assertTrue(go(iv_look).contains("History"));
        // autoRefresh is expected to bring more than nine rows from the server, with the type
        // sequence that follows.
        srl().autoRefresh();
        waitFor(() -> rows().size() > 9);
        assertEquals("[1, 10, 20, 50, 50, 50, 20, 40, 50, 50, 20, 80, 20, 60, 60, 60, 60]", sig());
        // Two load-mores: the first is expected to reach 21 rows, and the second to end with a row
        // of type 30.
        srl().autoLoadMore();
        waitFor(() -> rows().size() == 21);
        srl().autoLoadMore();
        waitFor(() -> sig().endsWith("60, 30]"));
        ((ViewGroup) adp().getViewByPosition(1, ll_cells)).getChildAt(2).performClick();
        // Runs the detail screen opened from row 1's third cell, which is expected to put video 2
        // at the top of the history.
        Robolectric.buildActivity(com.pelledex.hls.ui.videodetail.DetailAt.class,
                Shadows.shadowOf(main.get()).getNextStartedActivity()).setup();
        waitFor(() -> dao.queryHistory().get(0).vod_id == 2);
        // Pausing and resuming MainAt is expected to show the history in row 1 as 2, 4, 3.
        main.pause().resume();
        assertEquals("[2, 4, 3]", rows().get(1).getHistoryList().stream().map(e -> e.vod_id).toList().toString());
        // A fragment with position 2 and channel 3, marked visible and added directly, is expected
        // to load its own non-empty list.
        DraraTorFragment later = new DraraTorFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("position", 2);
        args.putInt("channel_id", 3);
        later.setArguments(args);
        later.setUserVisibleHint(true);
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, later).commitNow();
        waitFor(() -> !((DraraTorItemAdp) ((androidx.recyclerview.widget.RecyclerView) later.requireView().findViewById(mRecyclerView)).getAdapter()).getData().isEmpty());
    }

    @Test
    public void moreLists() {
        start();
        waitFor(() -> rows().size() > 9);
        // Row 1's right-hand button opens the more-list screen, and its title and first visible
        // text are checked together.
        adp().getViewByPosition(1, tv_right).performClick();
        var more = Robolectric.buildActivity(VideoMoreListAt.class, Shadows.shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View list = more.findViewById(fl_content);
        waitFor(() -> visibleTexts(list).size() > 1);
        assertEquals("热播推荐星海远征", visibleTexts(more.findViewById(tv_title)).get(0) + visibleTexts(list).get(0));
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first child of the first list item is expected to open video id 1.
        assertEquals(1, Shadows.shadowOf(more).getNextStartedActivity().getIntExtra("id", 0));
        ((ViewGroup) adp().getViewByPosition(0, ll_cells)).getChildAt(1).performClick();
        // Row 0's second cell opens a more-list screen whose visible texts are expected to be the
        // back label, the title twice and an episode count.
        more = Robolectric.buildActivity(VideoMoreListAt.class, Shadows.shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View banner = more.getWindow().getDecorView();
        waitFor(() -> visibleTexts(banner).toString().equals("[返回, 长安夜话, 长安夜话, 更新至40集]"));
        // An id of 99 with an empty title is expected to show the default title and the empty-list
        // message.
        VideoMoreListAt.start(main.get(), 99, "");
        more = Robolectric.buildActivity(VideoMoreListAt.class, Shadows.shadowOf(main.get()).getNextStartedActivity()).setup().get();
        View none = more.getWindow().getDecorView();
        waitFor(() -> visibleTexts(none).toString().equals("[返回, 更多, 暂无视频]"));
    }

    @Test
    public void offlineThenReload() {
        // Nothing listens at this base URL, so requests fail and the offline layout is expected to
        // show.
        VideoApi.BASE_URL = "http://127.0.0.1:1/";
        start();
        waitFor(() -> v(noNetLayout).isShown());
        // After a second, the tip is expected to have a movement method and to end with the real
        // BASE_URL.
        android.os.SystemClock.sleep(1000);
        waitFor(() -> ((TextView) v(tvAppTip)).getMovementMethod() != null);
        assertTrue(((TextView) v(tvAppTip)).getText().toString().endsWith(" " + URL));
        // The search button is expected to open the search screen even while offline.
        assertTrue(go(iv_home_search).contains("Search"));
        // With a single nav entry in sysInitBean, retry hides the offline layout, and the
        // still-failing load is expected to leave the adapter's empty view.
        com.pelledex.hls.app.AppApplication.getInstance().sysInitBean =
                new Gson().fromJson("{nav_conf:[{nav_id:2}]}", SysInitResp.ResultBean.class);
        v(tvbutton).performClick();
        assertFalse(v(noNetLayout).isShown());
        waitFor(() -> adp().hasEmptyView());
        // With BASE_URL restored, the empty view's retry loads rows, and ten rows of type 41 are
        // expected among them.
        VideoApi.BASE_URL = URL;
        adp().getEmptyLayout().findViewById(tvbutton).performClick();
        waitFor(() -> !rows().isEmpty());
        assertEquals("[20, 50, 50, 20" + ", 41".repeat(10) + "]", sig());
    }
}
