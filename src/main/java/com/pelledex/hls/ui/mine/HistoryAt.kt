/*
 * Shows the rows returned by VideoLookHistoryDao.queryHistory, each with its title and its look
 * time as a date string, and opens DetailAt with a row's vod_id on tap.
 */
package com.pelledex.hls.ui.mine

import android.os.Bundle
import com.blankj.utilcode.util.TimeUtils
import com.pelledex.hls.data.local.VideoLookHistoryDao
import com.pelledex.hls.ui.base.SimpleAt
import com.pelledex.hls.ui.videodetail.DetailAt

/** The look history, newest first; a row opens its video. */
class HistoryAt : SimpleAt("观看历史") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showRows(
            VideoLookHistoryDao.getInstance().queryHistory(), "暂无观看历史",
            { (it.title ?: "") to TimeUtils.millis2String(it.look_time) },
            { DetailAt.start(this, it.vod_id) }
        )
    }
}
