/*
 * Collects feedback text and an optional image for a video identified by vodId and vodMapId, then
 * posts them. In onCreate the dialog subscribes to FeedbackFileEvent on RxBus. Each event previews
 * the file, compresses it off the main thread and uploads it, and a successful upload stores its
 * URL in imgUrl, which submitFeedback includes when present. A text watcher enables and styles the
 * submit button depending on whether the content is empty. dismiss releases the bus subscription,
 * so file events reach the dialog only between onCreate and dismiss.
 */
package app.ui.feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.AdConfig
import app.ads.ImageLoader
import app.ads.AdLogger
import com.video.app.util.compress.ImageCompressor
import app.video.base.bus.RxBus
import com.video.base.bus.RxBusHelper
import com.blankj.utilcode.util.ToastUtils
import com.pelledex.hls.R
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.BaseBean
import com.pelledex.hls.entity.FeedbackFileEvent
import com.pelledex.hls.entity.UploadImgResp
import com.pelledex.hls.ui.feedback.FeedbackAt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap

/**
 * vodId and vodMapId default to 0 and are sent as text, so a dialog built without them posts "0"
 * for both ids.
 */
class FeedbackDialog(val activity: Activity, private val vodId: Int = 0, private val vodMapId: Int = 0, chaptersName: String = "") :
    Dialog(activity) {

    /**
     * Set by a successful upload or by setImgUrl. While it is null, img_url is left out of the
     * feedback request.
     */
    private var imgUrl: String? = null

    private var disposable: Disposable? = null

    /**
     * 上传反馈图片
     */
    @SuppressLint("CheckResult")
    fun uploadImage(file: File) {
        // Only a code that AdConfig.isSuccessCode accepts replaces imgUrl. A rejected upload
        // leaves any earlier URL in place.
        VideoApi.getInstance().uploadImg(file,1)
            .subscribe(object : SimpleEasySubscriber<UploadImgResp>() {
                override fun onSuccess(resp: UploadImgResp) {
                    if (AdConfig.isSuccessCode(resp.code)) {
                        imgUrl = resp.result?.url
                    }
                }

                override fun getClassType() = UploadImgResp::class.java

                override fun onFinish(success: Boolean, resp: UploadImgResp?, e: Throwable?) {

                }
            })
    }

    @SuppressLint("CheckResult")
    fun compressAndUpload(file: File) {
        // Compression runs on the io scheduler and delivers on the main thread. If compression
        // fails, the original file is uploaded instead, so a picked image is uploaded in either
        // case.
        ImageCompressor(activity).compress(file).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ t ->
                uploadImage(t)
            },
                { e ->
                    AdLogger.logError("=======>>> " + e!!.message)
                    uploadImage(file)
                })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before setContentView. The transparent window
        // background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(com.zhpphls.songshu.R.layout.dg_feedback)
        // Outside touches do not cancel, so the dialog closes through the close button, submit or
        // the back key.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { onSubmitClick(this) }
        findViewById<RelativeLayout>(R.id.rl_closeBtn).setOnClickListener {
            //关闭键盘
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 2 is the value of InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 2)
            dismiss()

        }
        findViewById<ImageView>(R.id.ivImg).setOnClickListener {
            // Photo picking is handed to the host only when it is a FeedbackAt; from any other
            // activity the image does nothing. Picked files reach this dialog only as
            // FeedbackFileEvent, handled in subscribeEvents.
            if (activity is FeedbackAt) {
                activity.checkPhotoPermission()
            }
        }

        // The watcher reacts from the first edit on, so until then the button keeps the look the
        // layout gives it.
        findViewById<EditText>(R.id.re_feedback_cotent).addTextChangedListener(textWatcher)
        subscribeEvents()
    }

    /**
     * 提交反馈内容
     */
    fun submitFeedback() {

        findViewById<EditText>(R.id.re_feedback_cotent).isClickable = false
        val content = findViewById<EditText>(R.id.re_feedback_cotent).text.toString()

        // Empty text shows a toast and returns without sending or dismissing, so the user can keep
        // typing.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }

        // Form fields: type is fixed to "0", the ids come from the constructor, and img_url is
        // added only when imgUrl is set. For example, vodId 12 with no image sends content,
        // type=0, vod_id=12 and vod_map_id=0.
        val paramMap = HashMap<String, String>()
        paramMap["content"] = content
        paramMap["type"] = "0"
        paramMap["vod_id"] = vodId.toString()
        paramMap["vod_map_id"] = vodMapId.toString()
        if (imgUrl != null) {
            paramMap["img_url"] = imgUrl!!
        }
        VideoApi.getInstance().feedback(null, paramMap).subscribe(object : SimpleEasySubscriber<BaseBean>() {
            override fun onSuccess(resp: BaseBean) {
                super.onSuccess(resp)
                findViewById<EditText>(R.id.re_feedback_cotent).isClickable = true
                // A non-success code still arrives in onSuccess: the server's message is toasted,
                // and the host list is refreshed in both cases.
                if (AdConfig.isSuccessCode(resp.code)) {
                    ToastUtils.showShort("提交成功")
                } else {
                    ToastUtils.showShort(resp.message)
                }

                if (activity is FeedbackAt) {
                    activity.getFeedBackList(true, true)
                }
            }

            override fun getClassType() = BaseBean::class.java

            // On this failure path the dialog only logs and toasts; the host list is not
            // refreshed.
            override fun onFail(reason: String) {
                super.onFail(reason)
                AdLogger.logError("========>>>> $reason")
                ToastUtils.showShort("提交失败，请稍后再试")
            }
        })

        //关闭键盘
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 2)

        // The keyboard is hidden and the dialog closed right after the request is subscribed,
        // without waiting for the response. dismiss also drops the RxBus subscription.
        dismiss()
    }

    private val textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // TextUtils.isEmpty treats null and "" alike, so clearing the field greys the button
            // and makes it unclickable again.
            if (TextUtils.isEmpty(s)) {
                findViewById<TextView>(R.id.tv_submit).setBackgroundResource(com.zhpphls.songshu.R.drawable.sp_grey_status_5)
                findViewById<TextView>(R.id.tv_submit)
                    .setTextColor(activity.resources.getColor(com.zhpphls.songshu.R.color.common_h2))
                findViewById<TextView>(R.id.tv_submit).isClickable = false
            } else {
                findViewById<TextView>(R.id.tv_submit).setBackgroundResource(com.zhpphls.songshu.R.drawable.sp_green_status_5)
                findViewById<TextView>(R.id.tv_submit).setTextColor(activity.resources.getColor(com.zhpphls.songshu.R.color.white))
                findViewById<TextView>(R.id.tv_submit)
                    .isClickable = true
            }

        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    /**
     * Lets the host set an image URL directly, without an upload. A later successful upload
     * overwrites it.
     */
    fun setImgUrl(imgUrl: String?) {
        this.imgUrl = imgUrl
    }


    /**
     * Unsubscribing first stops file events from reaching the dialog once it is closed.
     */
    override fun dismiss() {
        unsubscribeEvents()
        super.dismiss()
    }



    fun subscribeEvents() {
        // Each call overwrites disposable with a new subscription. Events are handled on the main
        // thread: the file is previewed in ivImg, then compressed and uploaded.
        disposable = RxBus.getDefault().toObservable(FeedbackFileEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event: FeedbackFileEvent ->
               ImageLoader.loadImage(findViewById<ImageView>(R.id.ivImg),event.file)
                compressAndUpload(event.file)
            }

        // Registering with RxBusHelper lets unsubscribeEvents remove the same Disposable later.
        RxBusHelper.addDisposable(disposable)

    }

    fun unsubscribeEvents() {
        RxBusHelper.removeDisposable(disposable)
    }

    companion object {
        /**
         * Called by the submit button's listener and forwards straight to submitFeedback.
         */
        fun onSubmitClick(dialog: FeedbackDialog) {
            dialog.submitFeedback()
        }
    }
}
