/*
 * Pages the user's feedback list from the server. The first load shows the progress bar,
 * pull-to-refresh reloads page 1 and load-more asks for page + 1. onFinish, given whether the
 * request succeeded, settles the refresh layout, the progress bar and the empty text.
 * checkPhotoPermission starts an image picker; onActivityResult copies the picked content into a
 * temp file on an io thread and posts it as a FeedbackFileEvent.
 */
package com.pelledex.hls.ui.feedback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdConfig
import app.ui.feedback.FeedbackDialog
import app.video.base.bus.RxBus
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.FeedbackFileEvent
import com.pelledex.hls.entity.FeedbackListResp
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shared.mvvm.utils.TimeUtils
import com.zhpphls.songshu.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

/** The user's feedback and its replies, paged; "我要反馈" opens FeedbackDialog. */
class FeedbackAt : AppCompatActivity() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var emptyView: TextView
    private lateinit var loadingView: ProgressBar
    /**
     * Its data decides whether the empty text shows.
     */
    private val adapter = FeedbackAdapter()

    /**
     * The last page shown; it changes only after a successful answer.
     */
    private var page = 1

    /**
     * Tracks one copy at a time; a new pick and onDestroy both dispose it.
     */
    private var copyDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_feedback)
        refreshLayout = findViewById(R.id.refreshFeedback)
        emptyView = findViewById(R.id.tvFeedbackEmpty)
        loadingView = findViewById(R.id.pbFeedbackLoading)

        val recyclerView = findViewById<RecyclerView>(R.id.rvFeedback)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnRefreshListener { getFeedBackList(true, false) }
        refreshLayout.setOnLoadMoreListener { getFeedBackList(false, false) }

        findViewById<View>(R.id.tvFeedbackBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvFeedbackAdd).setOnClickListener { FeedbackDialog(this).show() }

        // The first load has no pull gesture, so it shows its own indicator.
        getFeedBackList(true, true)
    }

    /** showLoading: the progress indicator (pull-to-refresh has its own). */
    fun getFeedBackList(refresh: Boolean, showLoading: Boolean) {
        // Example: with page 2 shown, a load-more requests page 3.
        val requestPage = if (refresh) 1 else page + 1
        if (showLoading) loadingView.visibility = View.VISIBLE
        VideoApi.getInstance().getFeedbackList(requestPage, PAGE_SIZE)
            .subscribe(object : SimpleEasySubscriber<FeedbackListResp>() {
                override fun getClassType() = FeedbackListResp::class.java

                override fun onSuccess(resp: FeedbackListResp) {
                    // A non-success code shows the server message and leaves the list and page
                    // unchanged.
                    if (!AdConfig.isSuccessCode(resp.code)) {
                        ToastUtils.showShort(resp.message)
                        return
                    }
                    val list = resp.result ?: emptyList()
                    // A failed request never reaches this line, so the next load-more retries the
                    // same page.
                    page = requestPage
                    // A refresh replaces the list, so an empty page 1 clears it; a load-more
                    // appends.
                    if (refresh) adapter.setList(list) else adapter.addData(list)
                }

                override fun onFail(reason: String) {
                    ToastUtils.showShort("加载失败，请稍后再试")
                }

                override fun onFinish(success: Boolean, resp: FeedbackListResp?, e: Throwable?) {
                    // A finishing activity's views are left alone.
                    if (isFinishing) return
                    val ok = success && resp != null && AdConfig.isSuccessCode(resp.code)
                    // Example: 20 items leave paging open, while 7 end it; a failed request never
                    // marks the end.
                    val noMore = ok && (resp?.result?.size ?: 0) < PAGE_SIZE
                    loadingView.visibility = View.GONE
                    // A delay of 0 closes the header or footer at once, showing success or failure
                    // and whether more data remains.
                    if (refresh) refreshLayout.finishRefresh(0, ok, noMore)
                    else refreshLayout.finishLoadMore(0, ok, noMore)
                    // Checked after every load, failed ones included.
                    emptyView.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    /** ACTION_GET_CONTENT grants read access to the picked item, so no permission is needed. */
    fun checkPhotoPermission() {
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("没有可选择图片的应用")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled pick or a result without a uri are ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || uri == null) return
        // Copied into the cache dir, so the dialog gets a plain file.
        copyDisposable?.dispose()
        copyDisposable = Observable.fromCallable { copyToCache(uri) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file -> RxBus.getDefault().post(FeedbackFileEvent(file)) },
                { ToastUtils.showShort("图片读取失败") })
    }

    private fun copyToCache(uri: Uri): File {
        // A null stream becomes an IOException, which the error handler in onActivityResult turns
        // into the read-failure toast.
        val input = contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
        // Each pick creates a new uniquely named file in cacheDir, always with a .jpg suffix.
        val file = File.createTempFile("feedback_", ".jpg", cacheDir)
        // use closes both streams, even when the copy throws.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    override fun onDestroy() {
        // A copy that finishes after destruction then posts nothing.
        copyDisposable?.dispose()
        super.onDestroy()
    }

    class FeedbackAdapter : BaseQuickAdapter<FeedbackListResp.FeedbackBean, BaseViewHolder>(R.layout.it_feedback) {
        override fun convert(holder: BaseViewHolder, item: FeedbackListResp.FeedbackBean) {
            holder.setText(R.id.tvFeedbackContent, item.content ?: "")
            // create_time is in seconds and is scaled to milliseconds; 0 or below shows no time.
            holder.setText(R.id.tvFeedbackTime, if (item.create_time > 0) TimeUtils.format(item.create_time * 1000L) else "")
            val hasReply = !TextUtils.isEmpty(item.reply)
            // Hides the reply line when there is no reply.
            holder.setGone(R.id.tvFeedbackReply, !hasReply)
            holder.setText(R.id.tvFeedbackReply, if (hasReply) "回复：" + item.reply else "")
            val image = holder.getView<ImageView>(R.id.ivFeedbackImg)
            image.visibility = if (TextUtils.isEmpty(item.img_url)) View.GONE else View.VISIBLE
            // A null url clears a recycled image.
            Glide.with(image).load(item.img_url).into(image)
        }
    }

    companion object {
        /**
         * Also marks the end of paging: a page shorter than 20 items means no more.
         */
        private const val PAGE_SIZE = 20
        /**
         * Matched in onActivityResult to recognise the picker's result.
         */
        private const val REQUEST_PICK_IMAGE = 1001
    }
}
