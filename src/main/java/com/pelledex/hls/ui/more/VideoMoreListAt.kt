/*
 * Loads one page of videos for the block id passed as subType and shows them as rows of title and
 * episode status, opening DetailAt on tap. start packs the block id and the title text into the
 * intent that onCreate reads back. onFinish shows rows without checking success: a call that
 * yields no response lists nothing and shows the empty text.
 */
package com.pelledex.hls.ui.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ads.AdConfig
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.MultiVideosResp
import com.pelledex.hls.ui.base.SimpleAt
import com.pelledex.hls.ui.base.startScreen
import com.pelledex.hls.ui.videodetail.DetailAt

/** The "more" list of a block (subType), titled with the given name (url); a row opens its video. */
class VideoMoreListAt : SimpleAt("更多") {

    companion object {
        private const val EXTRA_SUB_TYPE = "subType"
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, subType: Int, url: String) {
            startScreen(context, Intent(context, VideoMoreListAt::class.java)
                .putExtra(EXTRA_SUB_TYPE, subType)
                .putExtra(EXTRA_URL, url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives block 0.
        val blockId = intent.getIntExtra(EXTRA_SUB_TYPE, 0)
        // An absent or empty url keeps the default title.
        intent.getStringExtra(EXTRA_URL)?.takeIf { it.isNotEmpty() }?.let { setScreenTitle(it) }
        VideoApi.getInstance().getColumnListNum(blockId, 1, 50)
            .subscribe(object : SimpleEasySubscriber<MultiVideosResp>() {
                override fun getClassType() = MultiVideosResp::class.java

                override fun onFinish(success: Boolean, resp: MultiVideosResp?, e: Throwable?) {
                    showRows(resp?.result.orEmpty(), "暂无视频",
                        { (it.title ?: "") to AdConfig.buildEpisodeStatus(it) },
                        { DetailAt.start(this@VideoMoreListAt, it.vod_id) })
                }
            })
    }
}
