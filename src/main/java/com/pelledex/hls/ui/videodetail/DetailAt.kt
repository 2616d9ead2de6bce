/*
 * Shows one video's detail above a RecommendFragment that is given this screen's DetailViewModel,
 * so both read the same state. onCreate wires the controls, observes the view model and adds the
 * fragment, and only then starts both loads with the id extra. showDetail redraws every field from
 * one VideosEntity, so each later detail replaces the earlier one.
 */
package com.pelledex.hls.ui.videodetail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import app.ads.AdConfig
import app.ads.AdManager
import app.ads.TdAdLoader
import app.data.RepositoryInjection
import app.ui.recommend.RecommendFragment
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.pelledex.hls.R
import com.pelledex.hls.entity.VideosEntity
import com.pelledex.hls.ui.base.startScreen

/** A video's detail above its recommendations. */
class DetailAt : AppCompatActivity() {

    companion object Factory {
        private const val EXTRA_ID = "id"

        @JvmStatic
        fun start(context: Context, id: Int) =
            startScreen(context, Intent(context, DetailAt::class.java).putExtra(EXTRA_ID, id))
    }

    private lateinit var viewModel: DetailViewModel
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_detail)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        AdConfig.reportAction("详情启动")
        // Each control passes its own reward position to showRewardAd: episodes 2, download 3,
        // urge 4.
        for ((control, position) in listOf(R.id.tv_episodes to "2", R.id.tv_download to "3", R.id.tv_urge to "4")) {
            findViewById<TextView>(control).setOnClickListener { showRewardAd(position) }
        }

        viewModel = DetailViewModel(application, RepositoryInjection.provideRepository())
        viewModel.detail.observe(this, Observer { showDetail(it) })
        // A tapped recommendation loads another video: go back up to its detail.
        viewModel.recommendClickEvent().observe(this, Observer {
            findViewById<NestedScrollView>(R.id.sv_detail).smoothScrollTo(0, 0)
        })
        // replace rather than add, so onCreate running again after recreation still leaves one
        // fragment in fl_recommend.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_recommend, RecommendFragment(viewModel))
            .commit()

        // A missing id extra loads id 0.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        viewModel.loadDetail(id)
        viewModel.loadRecommend(id)
    }

    private fun showDetail(video: VideosEntity) {
        findViewById<TextView>(R.id.tv_title).text = video.title
        findViewById<TextView>(R.id.tv_status).text = AdConfig.buildEpisodeStatus(video)
        // A null score leaves the text empty rather than showing the prefix alone.
        findViewById<TextView>(R.id.tv_score).text = video.score?.let { "评分：$it" } ?: ""
        Glide.with(this).load(video.pic).into(findViewById<ImageView>(R.id.iv_pic))
        // The feed ad is requested again for each detail that arrives.
        AdManager.showFeedAd(this, findViewById(R.id.fl_ad), "5")
    }

    /**
     * A reward position's ad when one is due from the reward SDK; RewardCallback then gives the
     * position's effect. With none due, 催更 is sent at once.
     */
    private fun showRewardAd(position: String) {
        val ad = AdConfig.selectAd(position, "4")
        // When selectAd returns null, only position 4 gives feedback, and positions 2 and 3 do
        // nothing.
        if (ad != null) {
            TdAdLoader.loadRewardAd(this, ad, position)
        } else if (position == "4") {
            ToastUtils.showLong("已发送催更消息，作者会尽快更新")
        }
    }

    /** Shown while a rewarded ad loads. */
    fun showDialog() {
        if (isFinishing) return
        // The dialog is built once and reused, so repeated calls do not stack dialogs. Showing is
        // skipped while it is already up.
        val dialog = loadingDialog ?: Dialog(this).apply {
            setContentView(ProgressBar(this@DetailAt))
        }.also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissDialog() {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun onDestroy() {
        // The dialog is dismissed before destroy so a still-showing dialog does not outlive its
        // activity's window.
        dismissDialog()
        super.onDestroy()
    }
}
