/*
 * Opens the classify tab of MainAt and works on the channel list fragment's data binding: its
 * filter and sort rows, result cards with score, status and tag, and the pull-to-refresh footer.
 * The list is checked at 9 items first, 10 after loading more, and 8 or 3 after a filter or sort
 * choice, and opening a card passes the video id.
 */
package ui.channel.look;

import static android.view.View.GONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;
import androidx.databinding.DataBindingUtil;
import com.pelledex.hls.AppTestBase;
import com.pelledex.hls.ui.MainAt;
import com.zhpphls.songshu.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LookChannelTest extends AppTestBase {
    MainAt a;
    app.databinding.FragmentChannelLookBinding b;

    /**
     * The classify tab is the activity's second fragment; within it, the first child fragment
     * holds the list, and the result tells whether the second child is hidden.
     */
    boolean open() {
        a = Robolectric.buildActivity(MainAt.class).setup().get();
        a.findViewById(R.id.tab_classify).performClick();
        var tab = a.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments();
        b = DataBindingUtil.getBinding(tab.get(0).getView());
        load(9);
        return tab.get(1).isHidden();
    }

    /**
     * Returns null while position i has no bound view holder, which load uses to wait until the
     * first card is laid out.
     */
    View card(int i) {
        var h = b.recyclerView.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    TextView text(int i, int id) {
        return card(i).findViewById(id);
    }

    void load(int n) {
        waitFor(() -> count() == n && card(0) != null);
    }

    int count() {
        return b.recyclerView.getAdapter().getItemCount();
    }

    boolean on(ViewGroup r, int i) {
        return ((Checkable) r.getChildAt(i)).isChecked();
    }

    /**
     * Advances the main looper's clock by two seconds, letting delayed posts and animations
     * finish.
     */
    void idle() {
        shadowOf(a.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    void tag(int i, int s, int c) {
        TextView t = text(i, R.id.tv_tag);
        assertEquals(a.getDrawable(s).getConstantState(), t.getBackground().getConstantState());
        assertEquals(a.getColor(c), t.getCurrentTextColor());
    }

    /**
     * Loads more when up is true and refreshes otherwise, then waits for n items and checks the
     * footer texts.
     */
    void pull(boolean up, int n, String f) {
        if (up) b.refreshLayout.autoLoadMore(); else b.refreshLayout.autoRefresh();
        idle();
        waitFor(() -> count() == n);
        idle();
        assertEquals(f, visibleTexts((View) b.refreshLayout.getRefreshFooter()).toString());
    }

    @Test
    public void classifyTab() {
        assertTrue(open());
        assertEquals(GONE, a.findViewById(R.id.tv_cate_2).getVisibility());
        a.findViewById(R.id.iv_search).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("SearchVideoAt"));
        for (ViewGroup r : new ViewGroup[]{b.filterLayout, b.sortRow1, b.sortRow2, b.sortRow3, b.sortRow4})
            assertTrue(on(r, 0) && !on(r, 1));
        // ANDing the two visibilities gives GONE (8) only when both are GONE: 8 & 0 and 8 & 4 are
        // both 0.
        assertEquals(GONE, b.listLoadingImage.getVisibility() & b.headerLoadingImage.getVisibility());
        assertEquals("8.6", text(0, R.id.tv_score).getText() + "");
        assertEquals(GONE, text(0, R.id.tv_status).getVisibility() & text(2, R.id.tv_tag).getVisibility());
        tag(0, R.drawable.shape_video_tag_1, R.color.white);
        tag(1, R.drawable.shape_video_tag_2, R.color.white);
        tag(3, R.drawable.shape_video_tag_3, R.color._846643);
        // Loading more adds one item, to 10, and ends the data; a refresh goes back to 9 and
        // re-enables loading more.
        pull(true, 10, "[No More Data]");
        pull(false, 9, "[Pull Up To Load More]");
    }

    @Test
    public void choicesReload() {
        open();
        b.appBarLayout.setExpanded(false, false);
        idle();
        assertEquals("电影", b.titleText.getText() + "");
        // Choosing the second filter reloads to 8 items and puts sort row 1 back on its first
        // choice.
        b.filterLayout.getChildAt(1).performClick();
        load(8);
        idle();
        assertEquals(GONE, b.collapsedTitleBar.getVisibility());
        assertTrue(on(b.filterLayout, 1) && !on(b.filterLayout, 0) && on(b.sortRow1, 0));
        assertEquals("更新至40集", text(0, R.id.tv_status).getText() + "");
        b.sortRow1.getChildAt(1).performClick();
        // A sort item built outside the rows is executed directly; the row choices clicked before
        // and after still show as checked.
        new ChannelSortItemViewModel(b.getViewModel(), "", 202, 5).itemClick.execute();
        b.sortRow2.getChildAt(1).performClick();
        load(3);
        assertTrue(on(b.sortRow1, 1) && on(b.sortRow2, 1));
        card(0).performClick();
        assertEquals(11, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
    }
}
