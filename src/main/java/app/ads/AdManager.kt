/*
 * Requests ads from the ad API, reports ad events to it, and shows feed and interstitial ads
 * through several ad SDKs. fetchAd and reportAdEvent each build a field map, send it through
 * VideoApi, and pass the reply to a private subscriber. showFeedAd asks AdConfig for an ad at a
 * position and dispatches on its sdk_id to the matching loader. Each loader gets a callback that
 * either puts the loaded view into the container or retries through showFeedAd, and that callback
 * shares the showCount field with showFeedAd. showInsertAd throttles itself with a next-allowed
 * time stored in SPUtils, and loadAllSdks initialises each SDK that isSdkEnabled accepts.
 */
package app.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.AdApiResp
import com.pelledex.hls.entity.AdResp
import com.pelledex.hls.entity.BaseBean

object AdManager {
    /**
     * showCount is one counter for the whole object, so feed loads for different positions and
     * containers share the same two-attempt limit.
     */
    private var showCount = 0

    interface AdCallback {
        fun onFeedLoaded(success: Boolean, view: View?)
    }

    /**
     * With the defaults (isClick 0, count 1) a call records one non-click event; errorCode -1
     * means "no error" and leaves the errorCode field out of the request.
     */
    fun reportAdEvent(adBean: AdResp.AdBean, isClick: Int = 0, count: Int = 1, errorCode: Int = -1) {
        val body: MutableMap<String, Any> = HashMap()
        body["is_click"] = isClick
        body["tag_id"] = adBean.tag_id
        body["count"] = count
        if (errorCode != -1) body["errorCode"] = errorCode
        // The reply is ignored apart from the base subscriber's handling, so the caller gets no
        // result or failure signal.
        VideoApi.getInstanceAd().adApiBack(body)
            .subscribe(AdClickSubscriber())
    }

    private class AdClickSubscriber : SimpleEasySubscriber<BaseBean>() {
        override fun onSuccess(t: BaseBean) {
            super.onSuccess(t)
        }

        override fun getClassType(): Class<BaseBean> {
            return BaseBean::class.java
        }
    }

    /**
     * The callback runs once for every finished request, whether it succeeded or failed, and
     * receives null when the request fails or the response has no result.
     */
    fun fetchAd(posId: Int, sdkId: Int, tag_id: String, callback: (AdResp.AdBean?) -> Unit) {
        val body: MutableMap<String, Any> = HashMap()
        body["pos_id"] = posId
        body["sdk_id"] = sdkId
        body["tag_id"] = tag_id
        VideoApi.getInstanceAd().getApiAd(body)
            .subscribe(AdFetchSubscriber(posId, sdkId, tag_id, callback))
    }

    /**
     * The constructor arguments are copied into fields so onFinish can log them and call the
     * callback once the request finishes.
     */
    private class AdFetchSubscriber constructor(
        posId: Int,
        sdkId: Int,
        tagId: String,
        callback: (AdResp.AdBean?) -> Unit
    ) : SimpleEasySubscriber<AdApiResp>() {
        private val posId: Int
        private val sdkId: Int
        private val tagId: String
        private val callback: (AdResp.AdBean?) -> Unit

        init {
            this.posId = posId
            this.sdkId = sdkId
            this.tagId = tagId
            this.callback = callback
        }

        override fun onFinish(success: Boolean, resp: AdApiResp?, e: Throwable?) {
            super.onFinish(success, resp, e)
            AdLogger.logError(
                "==========>>> api广告数据 pos_id= " + posId + " sdk_id = " + sdkId + " tag_id = " + tagId + "->  " + GsonUtils.toJson(
                    resp
                ) + " "
            )
            // resp is null when the request fails, so the safe call passes null to the callback
            // instead of throwing.
            callback.invoke(resp?.result)
        }

        /**
         * Gives the base subscriber AdApiResp as the reply type.
         */
        override fun getClassType(): Class<AdApiResp> {
            return AdApiResp::class.java
        }
    }

    /**
     * Each SDK is checked and initialised on its own, so disabling one does not stop the others;
     * the order is Gromore, Gdt, Csj, then Td.
     */
    fun loadAllSdks() {
        if (isSdkEnabled("5")) {
            GromoreAdLoader.init()
        }
        if (isSdkEnabled("3")) {
            GdtAdLoader.init()
        }
        if (isSdkEnabled("2")) {
            CsjAdLoader.init()
        }
        if (isSdkEnabled("4")) {
            TdAdLoader.init()
        }
    }

    fun showFeedAd(activity: Activity, viewGroup: ViewGroup, adPosition: String, isAppOpenFirst: Boolean = false) {
        // At most two feed attempts run before one succeeds: each started load counts, a
        // successful load resets the count to zero, and a failed load retries through here, so
        // repeated failures stop after the second attempt.
        if (showCount >= 2) return
        // A null selection returns without changing showCount, so it does not use up an attempt.
        val ad = AdConfig.selectAd(adPosition, "", false)
        if (ad != null) {
            showCount++
            if (ad.sdk_id == Integer.parseInt("2")) {
                // The Csj and Gromore loaders get the container directly, but the Gdt and Td
                // loaders do not. In every case, the callback is what adds the view to the
                // container.
                CsjAdLoader.loadFeedAd(
                    activity,
                    ad,
                    adPosition,
                    viewGroup,
                    CsjFeedCallback(viewGroup, activity, adPosition)
                )
            } else if (ad.sdk_id == Integer.parseInt("3")) {
                GdtAdLoader.loadFeedAd(
                    activity,
                    ad,
                    adPosition,
                    GdtFeedCallback(viewGroup, activity, adPosition)
                )
            } else if (ad.sdk_id == Integer.parseInt("4")) {
                TdAdLoader.loadFeedAd(
                    activity,
                    ad,
                    adPosition,
                    TdFeedCallback(viewGroup, activity, adPosition)
                )
            } else if (ad.sdk_id == Integer.parseInt("5") &&
                GMMediationAdSdk.configLoadSuccess()
            ) {
                // Width passed to the Gromore loader: 400 when isAppOpenFirst, otherwise 200.
                val w = if (isAppOpenFirst) 400 else 200
                AdLogger.logError("===========>>> 宽度 = $w")
                // Gromore is used only after GMMediationAdSdk reports that its config loaded;
                // otherwise control falls to the final branch and the attempt is given back.
                GromoreAdLoader.loadFeedAd(
                    activity,
                    ad,
                    adPosition,
                    viewGroup,
                    GromoreFeedCallback(viewGroup, activity, adPosition, isAppOpenFirst),
                    w
                )
            } else {
                // No loader started, so no callback will reset the count.
                showCount--
            }
        }
    }

    fun showInsertAd() {
        // Only a time stored by an earlier call can block this, so showInsertAd returns until the
        // current time passes that stored time.
        if (System.currentTimeMillis() < SPUtils.getInstance()
                .getLong("insert_screen_interval")
        ) return
        val ad = AdConfig.selectAd("8")
        if (ad != null) {
            // The next-allowed time is stored as soon as an ad is selected, before the sdk_id
            // branch runs. Example: with no insert_adinterval configured, 600 × 1000 = 600000 ms,
            // so the next insert ad waits ten minutes.
            SPUtils.getInstance()
                .put(
                    "insert_screen_interval",
                    System.currentTimeMillis() + (AppApplication.getInstance()
                        .sysInitBean?.sys_conf?.insert_adinterval ?: 600) * 1000
                )
            if (ad.sdk_id == Integer.parseInt("2")) {
                // The interstitial is shown on whichever activity is on top at this moment, not on
                // one the caller passes in.
                val currentActivity: Activity = ActivityUtils.getTopActivity()
                CsjAdLoader.loadInsertAd(currentActivity, ad, "8")
            } else if (ad.sdk_id == Integer.parseInt("3")) {
                val currentActivity: Activity = ActivityUtils.getTopActivity()
                GdtAdLoader.loadInsertAd(currentActivity, ad, "8")
            } else if (ad.sdk_id == Integer.parseInt("4")) {
                // this SDK shows no insert ad
            } else if (ad.sdk_id == Integer.parseInt("5")) {
                val currentActivity: Activity = ActivityUtils.getTopActivity()
                GromoreAdLoader.loadInsertAd(currentActivity, ad, "8")
            }
        }
    }

    /**
     * Callbacks call this with 0 after a successful load, which allows up to two fresh attempts.
     */
    fun setShowCount(count: Int) {
        showCount = count
    }

    fun isSdkEnabled(merchant: String): Boolean {
        // An SDK counts as enabled for any app_id value except "1", including when no value is
        // configured.
        return AdConfig.resolveAdKey("app_id", merchant) != "1"
    }

    private class CsjFeedCallback constructor(
        group: ViewGroup,
        activity: Activity,
        tagId: String
    ) : AdCallback {
        private val group: ViewGroup
        private val activity: Activity
        private val tagId: String

        init {
            this.group = group
            this.activity = activity
            this.tagId = tagId
        }

        override fun onFeedLoaded(success: Boolean, view: View?) {
            if (success) {
                setShowCount(0)
                // Old views are removed before the new one is added, so the container holds only
                // the latest ad.
                group.removeAllViews()
                group.addView(view)
                AdLogger.logError("================>>>> loadFeedAd csj")
            } else {
                // This retry leaves isAppOpenFirst at its default false, which affects only the
                // Gromore width, so a retry that picks Gromore gets width 200.
                showFeedAd(activity, group, tagId)
            }
        }
    }

    private class GdtFeedCallback constructor(
        group: ViewGroup,
        activity: Activity,
        tagId: String
    ) : AdCallback {
        private val group: ViewGroup
        private val activity: Activity
        private val tagId: String

        init {
            this.group = group
            this.activity = activity
            this.tagId = tagId
        }

        override fun onFeedLoaded(success: Boolean, view: View?) {
            if (success) {
                setShowCount(0)
                group.removeAllViews()
                group.addView(view)
                AdLogger.logError("================>>>> loadFeedAd gdt")
            } else {
                showFeedAd(activity, group, tagId)
            }
        }
    }

    private class TdFeedCallback constructor(
        group: ViewGroup,
        activity: Activity,
        tagId: String
    ) : AdCallback {
        private val group: ViewGroup
        private val activity: Activity
        private val tagId: String

        init {
            this.group = group
            this.activity = activity
            this.tagId = tagId
        }

        override fun onFeedLoaded(success: Boolean, view: View?) {
            if (success) {
                setShowCount(0)
                group.removeAllViews()
                group.addView(view)
                AdLogger.logError("================>>>> loadFeedAd td")
            } else {
                showFeedAd(activity, group, tagId)
            }
        }
    }

    private class GromoreFeedCallback constructor(
        group: ViewGroup,
        activity: Activity,
        tagId: String,
        isAppOpenFirst: Boolean
    ) : AdCallback {
        private val group: ViewGroup
        private val activity: Activity
        private val tagId: String
        private val isAppOpenFirst: Boolean

        init {
            this.group = group
            this.activity = activity
            this.tagId = tagId
            this.isAppOpenFirst = isAppOpenFirst
        }

        override fun onFeedLoaded(success: Boolean, view: View?) {
            if (success) {
                setShowCount(0)
                group.removeAllViews()
                group.addView(view)
                AdLogger.logError("================>>>> loadFeedAd gromore")
            } else {
                // The retry keeps isAppOpenFirst so the retried ad gets the same width choice as
                // the first attempt.
                showFeedAd(activity, group, tagId, isAppOpenFirst)
            }
        }
    }
}
