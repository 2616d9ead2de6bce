/*
 * Hand-written ViewDataBinding that observes one field, the view model's recommendItems, and
 * copies it into a private adapter on each bind. setViewModel sets the view-model bit and a change
 * to the registered list sets the items bit. executeBindings clears both and, if either was set,
 * re-registers the list and refreshes the adapter. A list change only sets a bit here;
 * onFieldChange returning true lets the base class schedule the rebind.
 */
package com.player.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.ui.recommend.RecommendItemViewModel
import com.bumptech.glide.Glide
import com.pelledex.hls.ui.videodetail.DetailViewModel
import com.zhpphls.songshu.R

/**
 * Binding of layout fg_detail_recommend for variable viewModel (DetailViewModel): its
 * recommendItems fill the list.
 */
class DetailRecommendBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 1) {

    private var mViewModel: DetailViewModel? = null
    private var mDirtyFlags = DIRTY_ALL
    private val adapter = RecommendAdapter()

    init {
        root.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        setRootTag(root)
        // Everything starts dirty, so the first executeBindings loads whatever view model is set
        // by then.
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = DIRTY_ALL
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        // Only BR.viewModel is accepted; other ids return false so the caller knows the variable
        // is not part of this layout.
        if (variableId == VIEW_MODEL_ID) {
            setViewModel(variable as DetailViewModel?)
            return true
        }
        return false
    }

    fun setViewModel(viewModel: DetailViewModel?) {
        mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or DIRTY_VIEW_MODEL
        }
        notifyPropertyChanged(VIEW_MODEL_ID)
        // requestRebind schedules executeBindings rather than binding at once, so several setter
        // calls lead to one bind.
        super.requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // Slot 0 is the only registered field and holds recommendItems, so any other id is
        // ignored.
        if (localFieldId != 0) return false
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or DIRTY_ITEMS
        }
        return true
    }

    override fun executeBindings() {
        // Flags are read and cleared under the same lock the setters use, so a change arriving
        // during binding sets them again and is bound next time.
        val dirtyFlags = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0L
            flags
        }
        if (dirtyFlags and (DIRTY_VIEW_MODEL or DIRTY_ITEMS) != 0L) {
            val items: ObservableList<RecommendItemViewModel>? = mViewModel?.recommendItems
            // updateRegistration moves the observer from the old list to the new one, or drops it
            // when the view model is null.
            updateRegistration(0, items)
            adapter.setItems(items)
        }
    }

    /** Shows a copy of the items; later changes come through the next bind. */
    private class RecommendAdapter : RecyclerView.Adapter<RecommendAdapter.Holder>() {
        private val items = ArrayList<RecommendItemViewModel>()

        /**
         * A null list empties the rows.
         */
        fun setItems(list: List<RecommendItemViewModel>?) {
            items.clear()
            if (list != null) items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_detail_recommend, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            Glide.with(holder.pic).load(item.entry.pic).into(holder.pic)
            holder.title.text = item.entry.title
            // The listener is reset on every bind, so a recycled holder runs the command of its
            // current item.
            holder.itemView.setOnClickListener { item.command.execute() }
        }

        override fun getItemCount(): Int = items.size

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val pic: ImageView = itemView.findViewById(R.id.iv_pic)
            val title: TextView = itemView.findViewById(R.id.tv_name)
        }
    }

    private companion object {
        /** BR.viewModel */
        const val VIEW_MODEL_ID = 10
        const val DIRTY_ITEMS = 1L
        const val DIRTY_VIEW_MODEL = 2L
        const val DIRTY_ALL = 3L
    }
}
