package com.pelledex.hls.ui.homepage

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.ImageLoader
import app.drarator.ui.DraraTorFragment
import app.drarator.ui.DraraTorItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelledex.hls.ui.videodetail.DetailAt
import com.zhpphls.songshu.R

/**
 * The rows of one home channel page: a layout per DraraTorItem type. Video rows lay their videos
 * side by side in it_home_video_cell cells; a tap on a video opens its detail page.
 */
class DraraTorItemAdp(private val fragment: DraraTorFragment, items: MutableList<DraraTorItem>) :
    BaseMultiItemQuickAdapter<DraraTorItem, BaseViewHolder>(items) {

    init {
        addItemType(DraraTorItem.blockListType, R.layout.it_home_blocks)
        addItemType(DraraTorItem.topicType, R.layout.it_home_blocks)
        addItemType(DraraTorItem.historyType, R.layout.it_home_history)
        addItemType(DraraTorItem.titleType, R.layout.it_home_title)
        addItemType(DraraTorItem.emptyType, R.layout.it_home_end)
        addItemType(DraraTorItem.featuredType, R.layout.it_home_row)
        addItemType(DraraTorItem.singleVideoType, R.layout.it_home_row)
        addItemType(DraraTorItem.pairType, R.layout.it_home_row)
        addItemType(DraraTorItem.pairAltType, R.layout.it_home_row)
        addItemType(DraraTorItem.tripleType, R.layout.it_home_row)
    }

    override fun convert(holder: BaseViewHolder, item: DraraTorItem) {
        when (item.itemType) {
            DraraTorItem.titleType -> {
                holder.setText(R.id.tv_title, item.tplName)
                holder.setText(R.id.tv_right, item.rightName)
            }
            // The end row's text is in its layout.
            DraraTorItem.emptyType -> {
            }
            DraraTorItem.blockListType, DraraTorItem.topicType -> {
                val cells = cellsOf(holder)
                for (block in item.blockList) {
                    val cell = addCell(cells, true)
                    bindCell(cell, block.block_name, block.pic)
                }
            }
            DraraTorItem.historyType -> {
                val cells = cellsOf(holder)
                for (entry in item.historyList.orEmpty()) {
                    val cell = addCell(cells, false)
                    bindCell(cell, entry.title, entry.pic)
                    openDetailOnTap(cell, entry.vod_id)
                }
            }
            else -> {
                val cells = cellsOf(holder)
                val videos = item.singleVideo?.let { listOf(it) } ?: item.videos.orEmpty()
                for (video in videos) {
                    val cell = addCell(cells, false)
                    bindCell(cell, video.title, video.pic)
                    openDetailOnTap(cell, video.vod_id)
                }
            }
        }
    }

    private fun cellsOf(holder: BaseViewHolder): LinearLayout {
        val cells = holder.getView<LinearLayout>(R.id.ll_cells)
        cells.removeAllViews()
        return cells
    }

    /**
     * Adds a cell: an equal share of the row, or a fixed width in a scrolling block row.
     */
    private fun addCell(cells: LinearLayout, fixedWidth: Boolean): View {
        val cell = LayoutInflater.from(cells.context).inflate(R.layout.it_home_video_cell, cells, false)
        val params = cell.layoutParams as LinearLayout.LayoutParams
        if (fixedWidth) {
            params.width = cells.resources.getDimensionPixelSize(R.dimen.home_block_width)
        } else {
            params.width = 0
            params.weight = 1f
        }
        cells.addView(cell, params)
        return cell
    }

    private fun bindCell(cell: View, title: String?, pic: String?) {
        cell.findViewById<TextView>(R.id.tv_title).text = title
        // Without a picture the cell keeps the layout's placeholder.
        ImageLoader.load(cell.findViewById<ImageView>(R.id.iv_pic), pic)
    }

    private fun openDetailOnTap(cell: View, vodId: Int) {
        cell.setOnClickListener {
            DetailAt.Factory.start(fragment.requireActivity(), vodId)
        }
    }
}
