/*
 * Shows one channel's sections in a 12-column grid RecyclerView, whose adapter displays the shared
 * items list. requestDraraTorList may first bind cached sections from CacheStore. It then fetches
 * the channel from VideoApi, caches the reply and passes it to bindItems, which clears items and
 * rebuilds it section by section by template id. Binding a section of template 5, 8 or 10 records
 * its block id, template and page size, and loadMoreVideos uses these to append more pages in the
 * same row layout. Position 0 loads on first resume and gets a watch-history row; other positions
 * load the first time they become visible.
 */
package app.drarator.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.CacheStore
import app.ads.AdLogger
import app.ui.base.BaseFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.data.local.VideoLookHistoryDao
import com.pelledex.hls.entity.DraraTorResp
import com.pelledex.hls.entity.DraraTorResult
import com.pelledex.hls.entity.MultiVideosResp
import com.pelledex.hls.entity.VideosEntity
import com.pelledex.hls.ui.MainAt
import com.pelledex.hls.ui.homepage.DraraTorItemAdp
import kotlinx.android.synthetic.main.fg_book_city_item.*

/**
 * Book city page of one channel: block lists, titled video rows and load-more for one section.
 */
@SuppressLint("ValidFragment")
class DraraTorFragment : BaseFragment() {

    // Tab index read from arguments in onFirstResume; only position 0 loads eagerly and gets the
    // history row.
    var position = 0
        private set
    var channelId = 0
        private set
    // Next page that loadMoreVideos asks for; pull-to-refresh resets it to 2 when load-more is on,
    // and each non-empty page adds one.
    var page = 2
    // Template whose row layout addVideoRows uses for load-more pages; for example, 5 gives rows
    // of three.
    var loadMoreTpl = 5
        private set
    // bindItems sets this to true on the first template 5, 8 or 10 section; nothing in this class
    // sets it back to false, so refresh and onLoadMore keep honouring it.
    var loadMoreEnabled = false
        private set
    // Block id and page size for load-more requests, also taken from the template 5, 8 or 10
    // section.
    private var loadMoreBlockId = 0
    private var pageSize = 12
    private var adapter: DraraTorItemAdp? = null
    private var emptyView: View? = null
    // Same list instance given to the adapter in initData; the methods below mutate it and then
    // push it back with replaceData.
    private val items = mutableListOf<DraraTorItem>()
    private val spanMap = HashMap<Int, Int>()

    override fun getLayoutId() = com.zhpphls.songshu.R.layout.fg_book_city_item

    override fun initData() {
        mRecyclerView.isNestedScrollingEnabled = true
        val layoutManager = GridLayoutManager(context, 12)
        mRecyclerView.layoutManager = layoutManager
        adapter = DraraTorItemAdp(this, items)
        mRecyclerView.adapter = adapter
        mRefresh.setEnableLoadMore(loadMoreEnabled)

        // every item spans the full row
        adapter?.setGridSpanSizeLookup { _, _, i ->
            when (items[i].itemType) {
                DraraTorItem.emptyType -> 12
                else -> 12
            }
        }

        // Inflated once and reused as the adapter's empty view by onError and by bindItems on an
        // empty list; its button retries without the cache.
        emptyView = LayoutInflater.from(activity).inflate(
            com.zhpphls.songshu.R.layout.vw_no_net,
            null
        )
        emptyView?.findViewById<TextView>(com.zhpphls.songshu.R.id.tvbutton)?.setOnClickListener {
            requestDraraTorList(skipCache = true)
        }
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // skipCache makes the server reply rebind even though items are already filled.
                requestDraraTorList(skipCache = true)
                // Re-enabling matters because an earlier empty page turned load-more off in
                // loadMoreVideos.
                if (loadMoreEnabled) {
                    page = 2
                    mRefresh.setEnableLoadMore(true)
                }
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (loadMoreEnabled) {
                    loadMoreVideos()
                }
            }
        })
    }

    override fun onFirstResume() {
        // Missing arguments leave position and channelId at 0.
        position = arguments?.getInt("position") ?: 0
        channelId = arguments?.getInt("channel_id") ?: 0
        arguments?.getString("channel_name")
        if (position == 0) {
            requestDraraTorList()
        } else {
            // A tab made visible before this first resume loads now.
            setDataLoaded(userVisibleHint)
            if (userVisibleHint) requestDraraTorList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy load for tabs other than the first; marking the data loaded first means later
        // visibility changes do not request again.
        if (isVisibleToUser && !isDataLoaded() && position != 0) {
            setDataLoaded(true)
            requestDraraTorList()
        }
    }

    // ── Load ─────────────────────────────────────────────────────────────────

    fun requestDraraTorList(reload: Boolean = false, skipCache: Boolean = false) {
        AdLogger.logInfo("=========>>> apiGetDraraTorList itemFgIndex --> $position $reload $skipCache")
        // 未跳过缓存时先显示缓存数据
        if (!skipCache) {
            // Cached sections for this channel, if any, are bound at once, so the page shows
            // content before the network returns.
            val cachedList = CacheStore.getList(context, channelId, DraraTorResult::class.java)
            if (cachedList != null && cachedList.size > 0) {
                if (position == 0) {
                    AdLogger.logInfo("=========>>> 加载缓存数据")
                }
                bindItems(cachedList)
            }
        }

        (activity as? MainAt)?.showDialog("")
        AdLogger.logInfo("==========>>>> 书城position = $position")
        VideoApi.getInstance().getDraraTorList(channelId.toString())
            .subscribe(object : SimpleEasySubscriber<DraraTorResp>() {
                override fun getClassType() = DraraTorResp::class.java
                override fun onSuccess(result: DraraTorResp) {
                    // A null result leaves the page as it is; an empty list is still cached and,
                    // when bound, shows the empty view.
                    val list = result.result ?: return
                    CacheStore.saveList(context, channelId, list)
                    // When cached data already filled items and neither flag is set, the fresh
                    // reply is only cached and appears on a later load.
                    if (items.isEmpty() || skipCache || reload) {
                        AdLogger.logInfo("==========>>>> setData")
                        bindItems(list)
                    }
                    if (reload) {
                        // Extra redraw 100 ms after a reload, on top of the replaceData done in
                        // bindItems.
                        Handler().postDelayed({
                            adapter?.notifyDataSetChanged()
                        }, 100L)
                    }
                }
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    // The no-network view appears only when the adapter holds nothing, so cached
                    // or earlier content stays on failure.
                    adapter?.data?.takeIf { it.isEmpty() }?.let {
                        adapter?.replaceData(mutableListOf())
                        adapter?.setEmptyView(emptyView!!)
                    }
                }
                override fun onFinish(isSuccess: Boolean, resp: DraraTorResp?, e: Throwable?) {
                    super.onFinish(isSuccess, resp, e)
                    mRefresh?.finishRefresh()
                    (activity as? MainAt)?.dismissDialog()
                }
            })
    }

    private fun loadMoreVideos() {
        // Requests the recorded block at page with pageSize; for example, template 8 asks for 6
        // videos per page.
        VideoApi.getInstance().getColumnListNum(loadMoreBlockId, page, pageSize)
            .subscribe(object : SimpleEasySubscriber<MultiVideosResp>() {
                override fun onFinish(isSuccess: Boolean, resp: MultiVideosResp?, e: Throwable?) {
                    super.onFinish(isSuccess, resp, e)
                    mRefresh.finishLoadMore()
                }
                override fun onSuccess(result: MultiVideosResp) {
                    super.onSuccess(result)
                    val list = result.result ?: return
                    // An empty page ends paging: load-more is switched off and an emptyType item
                    // is appended after the rows.
                    if (list.isEmpty()) {
                        mRefresh.setEnableLoadMore(false)
                        adapter?.addData(DraraTorItem(DraraTorItem.emptyType))
                    } else {
                        // For template 5 with 12 videos, this adds four triple rows and moves page
                        // from 2 to 3.
                        page += 1
                        addVideoRows(list.toMutableList(), loadMoreTpl)
                        // addVideoRows only appends to items, so the whole list is handed to the
                        // adapter again here.
                        adapter?.replaceData(items)
                        mRefresh.setEnableLoadMore(true)
                    }
                }
                override fun getClassType() = MultiVideosResp::class.java
            })
    }

    // Rebuilds items from scratch for a full channel reply; load-more is turned off first and
    // re-enabled at the end only if a paging section was seen, now or on an earlier bind.
    private fun bindItems(list: List<DraraTorResult>) {
        spanMap.clear()
        items.clear()
        mRefresh?.finishRefresh()
        mRefresh?.setEnableLoadMore(false)
        if (list.isEmpty()) {
            adapter?.replaceData(items)
            adapter?.setEmptyView(emptyView!!)
            return
        }
        for (r in list) {
            val tplId = r.tpl_id
            val blocks = r.block_list
            // An empty block list skips the section, but a null one falls through with blockId 0
            // and no blocks.
            if (blocks != null && blocks.size == 0) {
                continue
            }
            // Block id of the first block, later stored on the title item and used for paging.
            val blockId = blocks?.get(0)?.block_id ?: 0
            // Template ids other than 1 and 3 to 10 add no items.
            when (tplId) {
                1 -> {
                    val item = DraraTorItem(DraraTorItem.blockListType)
                    item.blockList.addAll(blocks.orEmpty())
                    items.add(item)
                    // On position 0, the history row is appended right after the block list,
                    // provided there are at least three history entries.
                    replaceExistingSection(false)
                }
                3, 4, 5, 6, 7, 8, 10 -> {
                    addTitleItem(r, blockId, tplId)
                    blocks?.get(0)?.vod_list?.let {
                        // Only the first block's videos are laid out as rows for these templates.
                        addVideoRows(it.toMutableList(), tplId)
                    }
                    // only these templates continue with load-more
                    if (tplId == 5 || tplId == 8 || tplId == 10) {
                        // If several such sections appear, the last one bound decides which block
                        // is paged.
                        loadMoreEnabled = true
                        loadMoreTpl = tplId
                        loadMoreBlockId = blockId
                        pageSize = when (tplId) {
                            5 -> 12
                            8 -> 6
                            else -> 10
                        }
                    }
                }
                9 -> {
                    addTitleItem(r, blockId, tplId)
                    // Template 9 puts every block into one topic item instead of video rows.
                    if (blocks != null) {
                        val item = DraraTorItem(DraraTorItem.topicType)
                        item.blockList = blocks.toMutableList()
                        item.templateId = tplId
                        items.add(item)
                    }
                }
            }
        }
        if (loadMoreEnabled) {
            mRefresh.setEnableLoadMore(true)
        }
        adapter?.replaceData(items)
    }

    // Chops the videos into rows for the template, and a remainder that does not fill a row is
    // dropped; for example, seven videos under template 3 give three pair rows and the seventh is
    // left out.
    private fun addVideoRows(list: MutableList<VideosEntity>, tplId: Int) {
        when (tplId) {
            3, 7, 8 -> {
                // Template 3 uses the normal pair layout; 7 and 8 use the alternative one.
                val rowType = if (tplId == 3) DraraTorItem.pairType else DraraTorItem.pairAltType
                for (i in 0 until list.size / 2) {
                    val item = DraraTorItem(rowType)
                    // subList is a view backed by the list passed in, which callers create with
                    // toMutableList.
                    item.videos = list.subList(i * 2, (i + 1) * 2)
                    addItem(item)
                }
            }
            4 -> {
                if (list.isNotEmpty()) {
                    val item = DraraTorItem(DraraTorItem.featuredType)
                    // The first video becomes the featured item and the rest pair up, so seven
                    // videos give one featured row and three pair rows.
                    item.singleVideo = list.removeAt(0)
                    addItem(item)
                }
                for (i in 0 until list.size / 2) {
                    val item = DraraTorItem(DraraTorItem.pairType)
                    item.videos = list.subList(i * 2, (i + 1) * 2)
                    addItem(item)
                }
            }
            5, 6 -> {
                // Rows of three; for example, 12 videos give four rows and 13 still give four.
                for (i in 0 until list.size / 3) {
                    val item = DraraTorItem(DraraTorItem.tripleType)
                    item.videos = list.subList(i * 3, (i + 1) * 3)
                    addItem(item)
                }
            }
            10 -> {
                if (list.isNotEmpty()) {
                    // repeat reads the size once, so every video is removed from the front and
                    // becomes its own row.
                    repeat(list.size) {
                        val item = DraraTorItem(DraraTorItem.singleVideoType)
                        item.singleVideo = list.removeAt(0)
                        addItem(item)
                    }
                }
            }
        }
    }

    fun addItem(item: DraraTorItem) {
        items.add(item)
    }

    fun addTitleItem(result: DraraTorResult, blockId: Int, templateId: Int) {
        // A section without tpl_name gets no title row.
        if (!TextUtils.isEmpty(result.tpl_name)) {
            items.add(DraraTorItem(DraraTorItem.titleType).apply {
                tplName = result.tpl_name
                rightName = result.right_name
                this.blockId = blockId
                this.templateId = templateId
            })
        }
    }

    // Adds or refreshes a row with the first three watch-history entries, only on position 0 and
    // only with at least three entries. With page true, the row sits at index 1: it is updated in
    // place if already there, inserted otherwise, and pushed to the adapter, but only if items
    // holds more than one item. With false, it is appended and left for bindItems to push.
    fun replaceExistingSection(page: Boolean) {
        if (position != 0) return
        val history = VideoLookHistoryDao.getInstance().queryHistory()
        if (history.size < 3) return
        if (page) {
            if (items.size > 1) {
                val type = items[1].itemType
                if (type == DraraTorItem.historyType) {
                    items[1].historyList = history.subList(0, 3)
                } else {
                    items.add(1, DraraTorItem(DraraTorItem.historyType).apply {
                        historyList = history.subList(0, 3)
                    })
                }
                adapter?.replaceData(items)
            }
        } else {
            items.add(DraraTorItem(DraraTorItem.historyType).apply {
                historyList = history.subList(0, 3)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (position == 0) {
            // The flag is cleared before refreshing, so each request rebuilds the history row
            // once.
            if (DraraTorHome.needRefreshHistory) {
                DraraTorHome.needRefreshHistory = false
                replaceExistingSection(true)
            }
        }
    }

}
