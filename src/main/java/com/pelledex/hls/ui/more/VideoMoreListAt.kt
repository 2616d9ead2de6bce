package com.pelledex.hls.ui.more

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelledex.hls.ui.base.SimpleAt
import com.pelledex.hls.ui.base.startScreen

/** The "more" list an ad or a config entry opens, shown with what it was opened with. */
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
        val subType = intent.getIntExtra(EXTRA_SUB_TYPE, 0)
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        showText("类型：$subType\n地址：$url")
    }
}
