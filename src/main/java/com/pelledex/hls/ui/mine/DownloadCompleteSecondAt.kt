/*
 * Shows the downloaded episodes of one video as rows of name and formatted size, titled with the
 * first entity's name. Tapping a row opens DownloadVideoPlayAt with that entity.
 */
package com.pelledex.hls.ui.mine

import android.content.Intent
import android.os.Bundle
import app.ads.FileSizeFormatter
import com.pelledex.hls.entity.table.VideoDownloadEntity
import com.pelledex.hls.ui.base.SimpleAt

/** The downloaded episodes of one video (the "entityList" extra); a row plays its file. */
class DownloadCompleteSecondAt : SimpleAt() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, yields an empty list, so the empty text and the
        // fallback title show instead of a crash.
        @Suppress("UNCHECKED_CAST")
        val entities = intent.getSerializableExtra("entityList") as? List<VideoDownloadEntity> ?: emptyList()
        setScreenTitle(entities.firstOrNull()?.name ?: "剧集列表")
        showRows(
            entities, "暂无下载",
            { (it.complete_name ?: "") to FileSizeFormatter.formatSize(it.size) },
            {
                startActivity(Intent(this, DownloadVideoPlayAt::class.java)
                    .putExtra("videoDownloadEntry", it))
            }
        )
    }
}
