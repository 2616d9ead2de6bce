/*
 * Lists completed downloads from DownloadCompleteViewModel and lets the user switch into an edit
 * mode where rows can be selected. The view model owns the item list, the edit flag, the
 * select-all label and the selection, and this screen only reads them. Nothing here observes the
 * view model's fields. Each state-changing tap therefore first calls the view model and then
 * refresh(). refresh() rewrites the action and select-all labels, sets the empty view and rebinds
 * every row.
 */
package com.pelledex.hls.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.RepositoryInjection
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelledex.hls.R
import com.pelledex.hls.ui.base.SimpleAt
import ui.mine.download.DownloadCompleteItemViewModel

/** The completed downloads; in edit mode a tap selects a row. */
class DownloadAt : SimpleAt("我的下载") {

    private lateinit var viewModel: DownloadCompleteViewModel
    private lateinit var listAdapter: BaseQuickAdapter<DownloadCompleteItemViewModel, BaseViewHolder>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = DownloadCompleteViewModel(application, RepositoryInjection.provideRepository())
        setScreenContent(layoutInflater.inflate(R.layout.vw_download_complete, null))

        // BaseQuickAdapter keeps the list it is given as its data, so rows follow
        // viewModel.itemList whenever loadDownloads replaces its contents and the adapter is
        // notified.
        listAdapter = object : BaseQuickAdapter<DownloadCompleteItemViewModel, BaseViewHolder>(
            R.layout.it_download_complete, viewModel.itemList
        ) {
            override fun convert(holder: BaseViewHolder, item: DownloadCompleteItemViewModel) {
                holder.setText(R.id.tv_title, item.title.get())
                    .setText(R.id.tv_subtitle, item.subtitle.get())
                    .setGone(R.id.tv_subtitle, item.subtitle.get().isNullOrEmpty())
                    .setText(R.id.tv_size, item.sizeText.get())
                    .setGone(R.id.cb_select, viewModel.editMode.get() != true)
                // The checked state is set on every bind because holders are recycled. Otherwise a
                // reused row could keep the check mark of the item it showed before.
                holder.getView<CheckBox>(R.id.cb_select).isChecked = item.selected.get() == true
                // The adapter's own click listeners need RecyclerView 1.2 (getBindingAdapterPosition).
                holder.itemView.setOnClickListener { item.selectCommand.execute(); refresh() }
                holder.getView<View>(R.id.tv_play).setOnClickListener { item.playCommand.execute() }
            }
        }
        findViewById<RecyclerView>(R.id.rv_download).apply {
            layoutManager = LinearLayoutManager(this@DownloadAt)
            adapter = listAdapter
        }

        findViewById<TextView>(R.id.tv_action).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                viewModel.toggleEditMode()
                refresh()
            }
        }
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            viewModel.toggleSelectAll()
            refresh()
        }

        // Loading runs before the first refresh, so the labels, the empty view and the rows match
        // the stored list from the start.
        viewModel.loadDownloads()
        refresh()
    }

    private fun refresh() {
        val editing = viewModel.editMode.get() == true
        findViewById<TextView>(R.id.tv_action).text = if (editing) "完成" else "编辑"
        findViewById<TextView>(R.id.tv_select_all).apply {
            text = viewModel.selectAllText.get()
            visibility = if (editing) View.VISIBLE else View.GONE
        }
        // The empty view depends only on the item list, so it stays correct in both modes.
        findViewById<View>(R.id.tv_empty).visibility =
            if (viewModel.itemList.isEmpty()) View.VISIBLE else View.GONE
        listAdapter.notifyDataSetChanged()
    }
}
