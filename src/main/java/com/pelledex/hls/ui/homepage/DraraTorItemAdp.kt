package com.pelledex.hls.ui.homepage

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.AdConfig
import app.ads.ImageLoader
import app.drarator.ui.DraraTorFragment
import app.drarator.ui.DraraTorItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelledex.hls.ui.videodetail.DetailAt
import com.zhpphls.songshu.R

/**
 * The rows of one home channel page, a layout per DraraTorItem type; video rows lay their videos
 * side by side in it_home_video_cell cells, and a tap on one opens its detail; a tap on a block cell
 * or a title's right text opens that block's "more" list.
 */
class DraraTorItemAdp(private val fragment: DraraTorFragment, items: MutableList<DraraTorItem>) :
    BaseMultiItemQuickAdapter<DraraTorItem, BaseViewHolder>(items) {

    init {
        addItemType(DraraTorItem.blockListType, R.layout.it_home_blocks)
        addItemType(DraraTorItem.topicType, R.layout.it_home_blocks)
        addItemType(DraraTorItem.historyType, R.layout.it_home_history)
        addItemType(DraraTorItem.titleType, R.layout.it_home_title)
        addItemType(DraraTorItem.emptyType, R.layout.it_home_end)
        for (type in listOf(DraraTorItem.featuredType, DraraTorItem.singleVideoType, DraraTorItem.pairType,
                DraraTorItem.pairAltType, DraraTorItem.tripleType)) {
            addItemType(type, R.layout.it_home_row)
        }
    }

    override fun convert(holder: BaseViewHolder, item: DraraTorItem) {
        when (item.itemType) {
            DraraTorItem.titleType -> {
                holder.setText(R.id.tv_title, item.tplName)
                holder.setText(R.id.tv_right, item.rightName)
                holder.getView<TextView>(R.id.tv_right).setOnClickListener { openMore(item.blockId, item.tplName) }
            }
            // The end row's text is in its layout.
            DraraTorItem.emptyType -> {
            }
            DraraTorItem.blockListType, DraraTorItem.topicType -> {
                val cells = cellsOf(holder)
                for (block in item.blockList) addCell(cells, true, block.block_name, block.pic) { openMore(block.block_id, block.block_name) }
            }
            DraraTorItem.historyType -> {
                val cells = cellsOf(holder)
                for (entry in item.historyList.orEmpty()) addCell(cells, false, entry.title, entry.pic) { openDetail(entry.vod_id) }
            }
            else -> {
                val cells = cellsOf(holder)
                val videos = item.singleVideo?.let { listOf(it) } ?: item.videos.orEmpty()
                for (video in videos) addCell(cells, false, video.title, video.pic) { openDetail(video.vod_id) }
            }
        }
    }

    private fun openDetail(vodId: Int) = DetailAt.Factory.start(fragment.requireActivity(), vodId)

    /** The "more" list of a block: its videos under its name. */
    private fun openMore(blockId: Int, name: String?) = AdConfig.openByType(fragment.requireActivity(), 2, blockId, name ?: "")

    private fun cellsOf(holder: BaseViewHolder): LinearLayout {
        val cells = holder.getView<LinearLayout>(R.id.ll_cells)
        cells.removeAllViews()
        return cells
    }

    /** A cell takes an equal share of the row, or a fixed width in a scrolling block row. */
    private fun addCell(cells: LinearLayout, fixedWidth: Boolean, title: String?, pic: String?, open: () -> Unit) {
        val cell = LayoutInflater.from(cells.context).inflate(R.layout.it_home_video_cell, cells, false)
        val params = cell.layoutParams as LinearLayout.LayoutParams
        if (fixedWidth) {
            params.width = cells.resources.getDimensionPixelSize(R.dimen.home_block_width)
        } else {
            params.width = 0
            params.weight = 1f
        }
        cells.addView(cell, params)
        cell.findViewById<TextView>(R.id.tv_title).text = title
        // Without a picture the cell keeps the layout's placeholder.
        ImageLoader.load(cell.findViewById<ImageView>(R.id.iv_pic), pic)
        cell.setOnClickListener { open() }
    }
}
