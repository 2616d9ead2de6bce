package com.pelledex.hls;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelledex.hls.app.AppApplication;
import com.pelledex.hls.ui.MainAt;
import com.zhpphls.songshu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app starts: MainAt opens on the home tab with the server's channels as tabs and its hot
 * words. Also what the README's start command runs: it prints the visible texts and writes the
 * screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnHomeWithServerChannels() throws Exception {
        ActivityController<MainAt> first = Robolectric.buildActivity(MainAt.class).setup();
        waitFor(() -> AppApplication.getInstance().sysInitBean != null);
        first.pause().stop().destroy();
        // Opened again, as when the user comes back: the init answer's switches now show the search bar.
        MainAt activity = Robolectric.buildActivity(MainAt.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 4 && activity.findViewById(R.id.up_view).isShown()
                && ((android.view.ViewGroup) activity.findViewById(R.id.up_view)).getChildCount() > 0);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        assertEquals(List.of("推荐", "电影", "剧集", "综艺动漫"), names);

        View root = activity.getWindow().getDecorView();
        System.out.println("Visible texts: " + visibleTexts(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
