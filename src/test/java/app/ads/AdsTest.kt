/*
 * Robolectric tests covering ad counters, key resolution and slot selection, feed and insert
 * display with the reports they send, reward dialogs on the detail screen, opening links by type,
 * feature switches and text helpers. reset runs before and after each test because the switches,
 * counters and preference stores are static and shared between tests. use installs a fixed config
 * from JSON, seeds the counters from it and calls loadAllSdks.
 */
package app.ads

import android.app.*
import android.content.Intent
import android.os.*
import android.view.*
import android.widget.*
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.pelledex.hls.AppTestBase
import com.pelledex.hls.R
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.*
import com.pelledex.hls.server.UpgradeService
import com.pelledex.hls.ui.MainAt
import com.pelledex.hls.ui.videodetail.DetailAt
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import app.ads.AdConfig as C
import app.ads.AdManager as M

class AdsTest : AppTestBase() {
    val app = AppApplication.getInstance()
    val sp get() = SPUtils.getInstance("adConfig")
    /**
     * One plain activity, shared by the tests for their views and for the intents it records.
     */
    val act = setupActivity(Activity::class.java)

    @Before @After
    fun reset() {
        C.enabled = true
        ThunderManager.setThunderOn(false)
        M.setShowCount(0)
        VideoApi.channel = "official"
        SPUtils.getInstance().clear()
        sp.clear()
    }

    fun use(): AdResp.AdsposBean {
        // Slot 7 lists tag a with num -1 and tag b with num 1; slot 5 lists f and F; slot 9 lists
        // only x.
        app.adInfoResp = Gson().fromJson("{result:{adsconf:{2:{sdk_list:[{sdk_id:4,tag_id:r,num:-1}]},8:{sdk_list:[{sdk_id:3,tag_id:i,num:-1}]}," +
            "5:{sdk_list:[{sdk_id:2,tag_id:f,num:-1},{sdk_id:4,tag_id:F,num:-1}]},7:{sdk_list:[{sdk_id:2,tag_id:a,num:-1},{sdk_id:3,tag_id:b,num:1}]},9:{sdk_list:[{sdk_id:6,tag_id:x,num:-1}]}}," +
            "adspos:{chuanshanjia:{value:{5:1}},taodou:{value:{4:1}}}}}", AdResp::class.java)
        C.initAdCounters(app.adInfoResp.result.adsconf)
        M.loadAllSdks()
        return app.adInfoResp.result.adspos
    }

    /**
     * Selects for slot 7 and returns just the tag id, or null when nothing is chosen.
     */
    fun sel(m: String = "", skip: Boolean = false) = C.selectAd("7", m, skip)?.tag_id

    /**
     * Joins tag, is_click and errorCode (if any) for tags f, F and i, then sorts the results so
     * that arrival order does not matter; F0, for example, is tag F with is_click 0 and no
     * errorCode.
     */
    fun rep() = server.reports("adApiBack").filter { "${it["tag_id"]}" in "fFi" }.map { "${it["tag_id"]}${it["is_click"]}${it["errorCode"] ?: ""}" }.sorted()

    /**
     * Runs the tasks queued on the main looper, which posted ad callbacks need before anything is
     * asserted.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun configAtStart() {
        setupActivity(MainAt::class.java)
        waitFor { app.adInfoResp != null }
        // The cached config is read with !!, so starting MainAt is expected to have cached one.
        // Slot 3's md5 is blanked in that copy before refreshAdCounters compares it with the fresh
        // config, and keys 8-3, 3-4 and 7-own_7 are then expected to hold 1, 5 and 3.
        val old = CacheStore.load(app, AdResp::class.java)!!.result.adsconf
        C.selectAd("8")
        C.selectAd("3")
        old["3"]!!.md5 = ""
        C.refreshAdCounters(old, app.adInfoResp.result.adsconf)
        assertEquals(listOf(1, 5, 3), listOf("8-3", "3-4", "7-own_7").map { sp.getInt("$it-num") })
    }

    @Test
    fun keysAndSelection() {
        assertEquals("945000002", C.resolveAdKey("5"))
        use().chuanshanjia.app_id = "1"
        // Once chuanshanjia's app_id is set, slot 5 is expected to resolve to it.
        assertEquals(listOf("1", "2000000003"), listOf(C.resolveAdKey("5"), C.resolveAdKey("7", "3")))
        assertFalse(M.isSdkEnabled("2"))
        // Expected order for slot 7: b with skip, then a, b, a, a, and null when "3" is passed
        // without skip. b, configured with num 1, stops appearing after its second pick.
        assertEquals(listOf("b", "a", "b", "a", "a", null), listOf(sel("3", true), sel(), sel(), sel(), sel(), sel("3")))
        // With freeTime nine seconds ahead, slots 2 and 3 are expected to be blocked while slot 7
        // can still show.
        app.freeTime = System.currentTimeMillis() + 9000
        assertEquals(listOf(false, false, true), listOf("2", "3", "7").map(C::canShowAd))
        // The global enable switch and the thunder switch are each expected to block slot 7 on
        // their own.
        C.enabled = false
        assertFalse(C.canShowAd("7"))
        C.enabled = true
        ThunderManager.setThunderOn(true)
        assertFalse(C.canShowAd("7"))
    }

    @Test
    fun feedInsertAndReports() {
        val p = use()
        val box = FrameLayout(act)
        act.setContentView(box)
        // Slot 9 is shown twice and slot 5 once into the same container before the looper runs.
        repeat(2) { M.showFeedAd(act, box, "9") }
        M.showFeedAd(act, box, "5")
        idle()
        box.getChildAt(0).performClick()
        // Turns on taodou's value for slot 5 before it is shown again; the slot 5 index stored in
        // adConfig is then expected to be 4.
        p.taodou.value["5"] = "1"
        M.showFeedAd(act, box, "5")
        idle()
        assertEquals(4, sp.getInt("5-index"))
        M.showInsertAd()
        idle()
        // Dismisses the first insert dialog so the second showInsertAd call runs with no dialog on
        // screen.
        ShadowDialog.getLatestDialog().dismiss()
        M.showInsertAd()
        idle()
        // Adding 0.0 turns the long difference into a double so that the delta overload applies:
        // the next insert time is expected ten minutes (600000 ms) ahead, within 9000 ms.
        assertEquals(600e3, SPUtils.getInstance().getLong("insert_screen_interval") - System.currentTimeMillis() + 0.0, 9e3)
        // Reports arrive asynchronously, so the test waits for all twelve before comparing the
        // sorted list.
        waitFor { rep().size == 12 }
        assertEquals(listOf("F0", "F0", "F1", "F2", "F34002", "f0", "f0", "f34002", "f34002", "i0", "i1", "i4"), rep())
        val got = mutableMapOf<String, AdResp.AdBean?>()
        // Callbacks can arrive later, so results for own_7 and an unknown tag are gathered in a
        // map and awaited; the unknown tag is expected to yield null.
        for (t in listOf("own_7", "none")) M.fetchAd(7, 1, t) { got[t] = it }
        waitFor { got.size == 2 }
        assertEquals(3, got["own_7"]!!.num)
        assertNull(got["none"])
    }

    /**
     * Waits until MainAt has fetched the ad config, then builds DetailAt for video id 1.
     */
    fun detail(): DetailAt {
        setupActivity(MainAt::class.java)
        waitFor { app.adInfoResp != null }
        return buildActivity(DetailAt::class.java, Intent(app, DetailAt::class.java).putExtra("id", 1)).setup().get()
    }

    @Test
    fun rewardControlsOnDetail() {
        val a = detail()
        // A lambda, so each call counts the dialogs shown up to that moment.
        val shown = { ShadowDialog.getShownDialogs().size }
        // The episodes, download and urge buttons each open a dialog on their first click, and the
        // test dismisses it.
        for (id in listOf(R.id.tv_episodes, R.id.tv_download, R.id.tv_urge)) {
            a.findViewById<View>(id).performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            idle()
            ShadowDialog.getLatestDialog().dismiss()
            idle()
        }
        // A second round of episode and download clicks is expected to show no further dialog.
        val n = shown()
        a.findViewById<View>(R.id.tv_episodes).performClick()
        a.findViewById<View>(R.id.tv_download).performClick()
        idle()
        assertEquals(n, shown())
        // The confirmation toast from the earlier urge click is expected among the toasts shown.
        assertTrue(ShadowToast.showedCustomToast("已发送催更消息，作者会尽快更新", android.R.id.message))
        // Three reward reports with is_click 4 and a tag starting with td_reward are expected.
        waitFor { server.reports("adApiBack").count { "${it["tag_id"]}".startsWith("td_reward") && it["is_click"] == "4" } == 3 }
    }

    @Test
    fun feedAdOnDetail() {
        val box = detail().findViewById<ViewGroup>(R.id.fl_ad)
        // The detail screen's ad container is expected to get one child, and a statsLogin report
        // with action 2 is expected.
        waitFor { box.childCount == 1 && server.reports("statsLogin").any { it["action"] == "2" } }
    }

    /**
     * Calls openByType, then returns the next activity the shadow recorded, or null when none was
     * started.
     */
    fun open(t: Int, url: String) = C.openByType(act, t, 3, url).let { shadowOf(act).nextStartedActivity }

    @Test
    fun openByType() {
        // Type 1 expects a numeric id, trimmed from the url, and starts nothing for "x"; type 2
        // opens VideoMoreListAt and type 5 passes the url as the intent data.
        assertNull(open(1, "x"))
        assertEquals(12, open(1, " 12 ").getIntExtra("id", 0))
        assertTrue("VideoMoreListAt" in open(2, "u").toString())
        assertEquals("h:/", open(5, "h:/").dataString)
        // An unhandled type 9 is expected to show only a coming-soon toast.
        open(9, "u")
        assertTrue(ShadowToast.showedCustomToast("敬请期待", android.R.id.message))
        // Type 4 starts UpgradeService; the test creates that service and runs it by hand, then
        // waits for d.png to appear in the app's download directory.
        open(4, "http://127.0.0.1:18765/img/d.png")
        buildIntentService(UpgradeService::class.java, shadowOf(act).nextStartedService).create().startCommand(0, 1)
        waitFor { File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "d.png").length() > 0 }
    }

    @Test
    fun featureSwitches() {
        VideoApi.channel = "oppo"
        // On the channel set here, search is closed until switch_conf opens module 1, which is
        // expected to open SEARCH while CATE stays closed.
        assertFalse(C.isFeatureOpen(OpenStatus.SEARCH))
        app.sysInitBean = Gson().fromJson("{switch_conf:[{module_id:1,is_open:1}]}", SysInitResp.ResultBean::class.java)
        assertEquals(listOf(true, false), listOf(OpenStatus.SEARCH, OpenStatus.CATE).map(C::isFeatureOpen))
    }

    @Test
    fun textHelpers() {
        val now = (System.currentTimeMillis() / 1000).toInt()
        // Arguments are epoch seconds: 99 s ahead gives an empty string, 30 s ago "just now", 150
        // s ago two minutes, 90000 s ago one day and 900000 s ago one week.
        assertEquals(listOf("", "刚刚", "2分钟前", "1天前", "1周前"), listOf(now + 99, now - 30, now - 150, now - 90000, now - 900000).map(C::formatTimeAgo))
        // isSmallId is expected to be true at 999999 and false at 1000000, which puts the boundary
        // there.
        assertEquals(listOf("连续剧", "true", "false"), listOf(C.getVideoTypeName(2), "${C.isSmallId(999999)}", "${C.isSmallId(1000000)}"))
        val tv = TextView(act)
        // The test clicks the single UrlSpan that linkifyUrl adds and checks the URL of the
        // activity it starts.
        C.linkifyUrl("看 https://a.example/x/y 吧", tv)
        (tv.text as android.text.Spanned).getSpans(0, tv.text.length, UrlSpan::class.java).single().onClick(tv)
        assertEquals("https://a.example/x/", shadowOf(act).nextStartedActivity.dataString)
    }
}
