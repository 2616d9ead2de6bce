/*
 * Plays one downloaded file in a VideoView with the platform MediaController, or shows a text when
 * there is nothing to play. The view is kept only so onDestroy can stop playback.
 */
package com.pelledex.hls.ui.mine

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import com.pelledex.hls.entity.table.VideoDownloadEntity
import com.pelledex.hls.ui.base.SimpleAt
import java.io.File

/** Plays one downloaded file (the "videoDownloadEntry" extra) under its name. */
class DownloadVideoPlayAt : SimpleAt() {

    private var videoView: VideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entity = intent.getSerializableExtra("videoDownloadEntry") as? VideoDownloadEntity
        setScreenTitle(entity?.complete_name ?: entity?.name)
        val path = entity?.path
        // A null entity gives a null path, so this one check covers a missing extra, an empty path
        // and a deleted file, and no video view is built.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            showText("文件不存在")
            return
        }
        val view = VideoView(this)
        setScreenContent(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
        ))
        view.setMediaController(MediaController(this))
        view.setVideoPath(path)
        view.start()
        videoView = view
    }

    override fun onDestroy() {
        videoView?.stopPlayback()
        super.onDestroy()
    }
}
