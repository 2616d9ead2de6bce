/*
 * Counts launches, hosts three fragments behind four tabs and drives start-up through RxBus
 * events. Tab 2 shows the share panel instead of a fragment, so selectTab shifts the later
 * indices. A PrivateEvent starts InitManager.initApp(0), and an AppInitEvent loads the ad
 * configuration and runs the password check. onFinish of that load starts the ad SDKs and shows
 * the notice. showDialog and dismissDialog share one lazily built loading dialog, which onDestroy
 * dismisses along with the bus subscriptions.
 */
package com.pelledex.hls.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ads.AdConfig
import app.ads.AdManager
import app.ads.CacheStore
import app.ads.InitManager
import app.ads.PopupManager
import app.ads.ThunderManager
import app.drarator.ui.HomeFragment
import app.ui.classify.ClassifyFragment
import app.video.base.bus.RxBus
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPUtils
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.AdResp
import com.pelledex.hls.entity.AppInitEvent
import com.pelledex.hls.entity.HomeTabEvent
import com.pelledex.hls.entity.PrivateEvent
import com.pelledex.hls.entity.SPKey
import com.pelledex.hls.ui.mine.MineFragment
import com.zhpphls.songshu.R
import io.reactivex.disposables.CompositeDisposable

/**
 * The launcher: home, classify, share and mine tabs, and the start-up sequence (privacy, init, ad
 * configuration, notice, clipboard share code, first-launch flag, remote switch, launch report).
 */
class MainAt : AppCompatActivity() {

    /**
     * Holds home, classify and mine in that order; the share tab has no fragment here.
     */
    private val fragments = mutableListOf<Fragment>()
    private val tabs = mutableListOf<TextView>()
    /**
     * Holds every RxBus subscription so onDestroy can drop them together.
     */
    private val disposables = CompositeDisposable()
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_main)
        // Runs on every onCreate, recreations included, and adds one each time.
        SPUtils.getInstance().put(SPKey.launchCount, SPUtils.getInstance().getInt(SPKey.launchCount, 0) + 1)

        fragments.add(HomeFragment())
        fragments.add(ClassifyFragment())
        fragments.add(MineFragment())
        // Adds all three fragments to fl_main with index 0 shown and the others hidden; selectTab
        // afterwards only switches which one is visible.
        FragmentUtils.add(supportFragmentManager, fragments, R.id.fl_main, 0)
        // A tab's position in this list is the index passed to selectTab and carried by
        // HomeTabEvent.tab.
        listOf(R.id.tab_home, R.id.tab_classify, R.id.tab_share, R.id.tab_mine).forEachIndexed { index, id ->
            val tab = findViewById<TextView>(id)
            tab.setOnClickListener { selectTab(index) }
            tabs.add(tab)
        }
        findViewById<View>(R.id.btn_share).setOnClickListener { PopupManager.showShareMenu(this) }
        selectTab(0)

        // Lets any code switch the tab by posting a HomeTabEvent.
        disposables.add(RxBus.getDefault().toObservable(HomeTabEvent::class.java).subscribe { selectTab(it.tab) })
        disposables.add(RxBus.getDefault().toObservable(PrivateEvent::class.java).subscribe { InitManager.initApp(0) })
        disposables.add(RxBus.getDefault().toObservable(AppInitEvent::class.java).subscribe {
            loadAdConfig()
            AdConfig.postPasswordCheck(this)
        })
        // With consent already stored, init starts at once; otherwise the privacy popup shows and
        // init runs only when a PrivateEvent arrives.
        if (SPUtils.getInstance().getBoolean("agree_private", false)) InitManager.initApp(0) else PopupManager.showPrivacy(this)

        AdConfig.createSimpleFlagFile()
        ThunderManager.checkThunderTime()
        AdConfig.reportAction("首页启动")
    }

    /** Tab 0 home, 1 classify, 2 share, 3 mine. */
    fun selectTab(index: Int) {
        tabs.forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.colorPrimary else R.color.common_h2))
        }
        // Share swaps the whole fragment area for the ll_share panel.
        val share = index == HomeTabEvent.TAB_SHARE
        findViewById<View>(R.id.ll_share).visibility = if (share) View.VISIBLE else View.GONE
        findViewById<View>(R.id.fl_main).visibility = if (share) View.GONE else View.VISIBLE
        if (!share) {
            // Tabs after share map one index lower: tab 3 (mine) shows fragment 2, while tabs 0
            // and 1 keep their index.
            FragmentUtils.showHide(if (index > HomeTabEvent.TAB_SHARE) index - 1 else index, fragments)
        }
    }

    /**
     * Loads the ad configuration from the ad host; the counters are seeded the first time and
     * afterwards reset only where a position changed. Then the SDKs start and the notice shows.
     */
    private fun loadAdConfig() {
        VideoApi.getInstanceAd().getAdConfig().subscribe(object : SimpleEasySubscriber<AdResp>() {
            override fun getClassType() = AdResp::class.java

            override fun onSuccess(resp: AdResp) {
                // Without adsconf in the answer, nothing is saved and the counters stay as they
                // were.
                val newDict = resp.result?.adsconf ?: return
                // The stored response must be read before saveObject overwrites it; otherwise the
                // new config would be compared with itself.
                val old = CacheStore.load(this@MainAt, AdResp::class.java)?.result?.adsconf
                if (old == null) AdConfig.initAdCounters(newDict) else AdConfig.refreshAdCounters(old, newDict)
                CacheStore.saveObject(this@MainAt, resp)
                AppApplication.getInstance().adInfoResp = resp
            }

            override fun onFinish(success: Boolean, resp: AdResp?, e: Throwable?) {
                AdManager.loadAllSdks()
                PopupManager.showNotice(this@MainAt)
            }
        })
    }

    /**
     * An empty text makes showDialog use its default loading wording.
     */
    fun showDialog() = showDialog("")

    fun showDialog(text: String) {
        // A finishing activity can no longer show a window.
        if (isFinishing) return
        // One dialog is reused for all calls, built on first use with a bare TextView as its
        // content.
        val dialog = loadingDialog ?: Dialog(this).also {
            it.setContentView(TextView(this).apply {
                setPadding(48, 32, 48, 32)
                setTextColor(ContextCompat.getColor(this@MainAt, R.color.common_h0))
            })
            loadingDialog = it
        }
        ((dialog.findViewById<View>(android.R.id.content) as? android.view.ViewGroup)?.getChildAt(0) as? TextView)?.text =
            if (text.isEmpty()) "加载中..." else text
        // Repeated calls only change the text of a dialog already on screen.
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun startContainerActivity(fragmentClassName: String?) {
        // A null class name opens nothing.
        ContainerAt.start(this, fragmentClassName ?: return)
    }

    override fun onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        disposables.clear()
        dismissDialog()
        super.onDestroy()
    }
}
