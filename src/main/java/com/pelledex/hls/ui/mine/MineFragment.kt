/*
 * Binds the mine tab's views to MineViewModel by hand. Each observable field gets a callback that
 * writes into its view, the two LiveData events load the avatar and show toasts, and each control
 * runs one command. Callbacks are kept in bindings so onDestroyView can remove them. That keeps
 * the view model, which outlives the view, from holding views of a destroyed layout. User info is
 * reloaded from onResume and onHiddenChanged, each checking the other state so only a visible,
 * resumed fragment refreshes.
 */
package com.pelledex.hls.ui.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.data.RepositoryInjection
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.pelledex.hls.app.AppApplication
import com.zhpphls.songshu.R

/** The "mine" tab: MineViewModel's fields and commands; the user is refreshed each time it shows. */
class MineFragment : Fragment() {

    /**
     * The view model is built directly rather than through a ViewModelProvider, so each fragment
     * instance has its own. It is kept across view recreation between onDestroyView and
     * onViewCreated.
     */
    private lateinit var viewModel: MineViewModel

    /**
     * Each field is paired with the exact callback added to it, so onDestroyView removes only
     * those callbacks.
     */
    private val bindings = ArrayList<Pair<Observable, Observable.OnPropertyChangedCallback>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = MineViewModel(AppApplication.getInstance(), RepositoryInjection.provideRepository())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fg_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindText(viewModel.nickname, view.findViewById(R.id.tvMineNickname))
        bindText(viewModel.userId, view.findViewById(R.id.tvMineUserId))
        bindText(viewModel.inviteCountText, view.findViewById(R.id.tvMineInviteCount))
        bindText(viewModel.inviteDurationText, view.findViewById(R.id.tvMineInviteDuration))
        bindText(viewModel.freeAdLabel, view.findViewById(R.id.tvMineFreeAdLabel))
        val freeTime = view.findViewById<TextView>(R.id.tvMineFreeTime)
        bindText(viewModel.freeTimeText, freeTime)
        // A null visibility falls back to VISIBLE.
        bind(viewModel.adVisibility) { visibility -> freeTime.visibility = visibility ?: View.VISIBLE }

        val avatar = view.findViewById<ImageView>(R.id.ivMineAvatar)
        // Observing with viewLifecycleOwner drops the observer with the view, so a recreated view
        // does not add a second observer.
        viewModel.picEvent.observe(viewLifecycleOwner, Observer { pic ->
            Glide.with(this).load(pic).placeholder(R.drawable.mine_ic_avatar).circleCrop().into(avatar)
        })
        viewModel.messageEvent.observe(viewLifecycleOwner, Observer { message ->
            if (!TextUtils.isEmpty(message)) ToastUtils.showShort(message)
        })

        onClick(view, R.id.llMineHeader) { viewModel.userInfoCommand.execute() }
        onClick(view, R.id.tvMineShare) { viewModel.shareCommand.execute() }
        onClick(view, R.id.tvMineExtension) { viewModel.extensionCommand.execute() }
        onClick(view, R.id.tvMineHistory) { viewModel.historyCommand.execute() }
        onClick(view, R.id.tvMineCollection) { viewModel.collectionCommand.execute() }
        onClick(view, R.id.tvMineDownload) { viewModel.downloadCommand.execute() }
        onClick(view, R.id.tvMineUpload) { viewModel.uploadCommand.execute() }
        // Only the feedback command receives the tapped view.
        onClick(view, R.id.tvMineFeedback) { viewModel.feedbackCommand.execute(it) }
        onClick(view, R.id.tvMineSetting) { viewModel.settingCommand.execute() }
        onClick(view, R.id.tvMineInvite) { viewModel.inviteCommand.execute() }
    }

    override fun onResume() {
        super.onResume()
        // A fragment switched by hide and show is still resumed while hidden, so the refresh runs
        // only when visible. onHiddenChanged covers a tab shown while already resumed.
        if (!isHidden) viewModel.refreshUserInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) viewModel.refreshUserInfo()
    }

    override fun onDestroyView() {
        for ((field, callback) in bindings) field.removeOnPropertyChangedCallback(callback)
        bindings.clear()
        super.onDestroyView()
    }

    private fun bindText(field: ObservableField<out CharSequence?>, view: TextView) {
        bind(field) { text -> view.text = text }
    }

    /** Shows the field's value now and again on every change. */
    private fun <T> bind(field: ObservableField<out T>, show: (T?) -> Unit) {
        // The current value is shown first because the callback fires only on later changes.
        show(field.get())
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                show(field.get())
            }
        }
        field.addOnPropertyChangedCallback(callback)
        bindings.add(field to callback)
    }

    private fun onClick(root: View, id: Int, action: (View) -> Unit) {
        root.findViewById<View>(id).setOnClickListener { action(it) }
    }
}
