/*
 * One adapter row: itemType selects one of the companion codes, and each builder in
 * DraraTorFragment sets only the fields its type uses, such as videos for pair and triple rows.
 */
package app.drarator.ui

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelledex.hls.entity.BlockBean
import com.pelledex.hls.entity.VideosEntity
import com.pelledex.hls.entity.table.VideoLookHistoryEntry

/**
 * Book city item for home page.
 */
class DraraTorItem(override val itemType: Int) : MultiItemEntity {

    var tplName: String? = null
    var rightName: String? = null
    var blockId = 0
    var templateId = 0
    var blockList: MutableList<BlockBean> = mutableListOf()
    var historyList: List<VideoLookHistoryEntry>? = null
    var singleVideo: VideosEntity? = null
    /**
     * Two or three videos per row, as a subList view of the list DraraTorFragment split.
     */
    var videos: List<VideosEntity>? = null

    companion object {
        val blockListType = 1001
        val historyType = 1010
        val titleType = 1020
        val emptyType = 1030
        val featuredType = 1040
        val singleVideoType = 1041
        val pairType = 1050
        val tripleType = 1060
        val pairAltType = 1070
        val topicType = 1080
    }
}
