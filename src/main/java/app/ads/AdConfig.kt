/*
 * Decides whether an ad may be shown for a numbered position and which configured SDK entry serves
 * it, and also holds assorted navigation, formatting and reporting helpers. Rotation state lives
 * in the "adConfig" SPUtils store: initAdCounters and refreshAdCounters seed a remaining count per
 * SDK entry plus a round-robin index for each position, and selectAd later reads and decrements
 * them against the ad config held on AppApplication. canShowAd gates every selection and changes
 * stored state for position "3". resolveAdKey picks ad unit ids from the server response, falling
 * back to bundled string resources.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.AdResp
import com.pelledex.hls.entity.OpenStatus
import com.pelledex.hls.entity.SPKey
import com.pelledex.hls.entity.VideosEntity
import com.pelledex.hls.server.UpgradeService
import com.pelledex.hls.ui.more.VideoMoreListAt
import com.pelledex.hls.ui.videodetail.DetailAt
import com.pelledex.hls.ui.website.WebsiteAt
import com.zhpphls.songshu.R
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

object AdConfig {
    /**
     * These initializers read resources through AppApplication.getInstance(), so the application
     * instance must exist before AdConfig is first touched.
     */
    val appId = getResourceString(R.string.app_id)

    var sourceTag = getResourceString(R.string.source_tag)
    /**
     * When false, canShowAd refuses every position, and LoginStatsSubscriber ends the process
     * after an action-3 report.
     */
    var enabled = true
    /**
     * Overwritten with the current clipboard text at the end of each PasswordCheckTask run.
     */
    var pendingUrl = ""

    /**
     * True only when canShowAd passes and the position key exists in adsconf; because it calls
     * canShowAd, it also triggers that method's counter change for position "3".
     */
    fun hasAdConfig(pos_id: String): Boolean {
        return if (!canShowAd(pos_id)) {
            false
        } else {
            AppApplication.getInstance().adInfoResp?.result?.adsconf?.containsKey(pos_id) == true
        }
    }

    /**
     * For each position, stores each entry's num as its remaining count and resets the rotation
     * index to 0. The key uses tag_id when sdk_id is 1 and sdk_id otherwise: for position "1", an
     * entry with sdk_id 1 and tag_id "abc" is stored as "1-abc-num", and an entry with sdk_id 2 as
     * "1-2-num". Two entries with the same non-1 sdk_id share one key, so the later one wins.
     * Positions with a null sdk_list are skipped.
     */
    fun initAdCounters(newDict: HashMap<String, AdResp.InfoBean>) {
        for (key in newDict.keys) {
            val bean = newDict[key]
            bean?.sdk_list?.let {
                for (adBean in it) {
                    if (adBean.sdk_id.toString() == "1") {
                        SPUtils.getInstance("adConfig").put("$key-${adBean.tag_id}-num", adBean.num)
                    } else {
                        SPUtils.getInstance("adConfig").put("$key-${adBean.sdk_id}-num", adBean.num)
                    }
                }
                SPUtils.getInstance("adConfig").put("$key-index", 0)
            }
        }
    }

    /**
     * Seeds counters like initAdCounters, except that a position already in oldDict with an equal
     * md5 is skipped, so it keeps its remaining counts and index. A null md5 on both sides counts
     * as equal. Positions found only in oldDict are left in storage untouched.
     */
    fun refreshAdCounters(oldDict: HashMap<String, AdResp.InfoBean>, newDict: HashMap<String, AdResp.InfoBean>) {
        for (key in newDict.keys) {
            if (oldDict.containsKey(key)) {
                val newMd5 = newDict[key]?.md5
                val oldMd5 = oldDict[key]?.md5
                if (newMd5 == oldMd5) {
                    continue
                }
            }
            val bean = newDict[key]
            bean?.sdk_list?.let {
                for (adBean in it) {
                    if (adBean.sdk_id.toString() == "1") {
                        SPUtils.getInstance("adConfig").put("$key-${adBean.tag_id}-num", adBean.num)
                    } else {
                        SPUtils.getInstance("adConfig").put("$key-${adBean.sdk_id}-num", adBean.num)
                    }
                }
                SPUtils.getInstance("adConfig").put("$key-index", 0)
            }
        }
    }

    /**
     * Round-robin pick: starting at the stored index, each entry is tried once, wrapping modulo
     * the list size. The first entry that is unlimited (-1) or has a count above 0 is returned.
     * With merchant set, only entries whose sdk_id string equals it are considered. Returns null
     * when gated off, when the list is empty, or when every candidate is used up.
     */
    fun selectAd(pos_id: String, merchant: String = "", skipCount: Boolean = false): AdResp.AdBean? {
        if (hasAdConfig(pos_id)) {
            val sdkList = AppApplication.getInstance().adInfoResp?.result?.adsconf?.get(pos_id)?.sdk_list
            if (sdkList == null || sdkList.isEmpty()) {
                return null
            }
            var index = SPUtils.getInstance("adConfig").getInt("$pos_id-index", 0)
            // A negative index would make the modulo below negative and index outside the list.
            if (index < 0) index = 0
            for (i in 0 until sdkList.size) {
                // Example: with 3 entries and a stored index of 4, i = 0 tries entry 1, then entry
                // 2, then entry 0.
                val selectedAdBean = sdkList[(index + i) % sdkList.size]
                if (!TextUtils.isEmpty(merchant)) {
                    if (intToString(selectedAdBean.sdk_id) != merchant) {
                        continue
                    }
                }

                // SPUtils.getInt without a default returns -1 for a missing key, so an entry that
                // was never seeded counts as unlimited.
                val leftNum = if (selectedAdBean.sdk_id.toString() == "1") {
                    SPUtils.getInstance("adConfig").getInt("$pos_id-${selectedAdBean.tag_id}-num")
                } else {
                    SPUtils.getInstance("adConfig").getInt("$pos_id-${selectedAdBean.sdk_id}-num")
                }
                if (selectedAdBean.sdk_id.toString() == "1") {
                    AdLogger.logError("==========>>> 剩余数 $pos_id -- ${selectedAdBean.tag_id}--->>> $leftNum")
                }
                if (leftNum == -1 || leftNum > 0) {
                    // The stored index is index + i + 1, which is never reduced; the modulo on the
                    // next read keeps it in range. It advances even when skipCount is set.
                    SPUtils.getInstance("adConfig").put("$pos_id-index", index + i + 1)
                    // Only finite counts are decremented, and skipCount lets a caller take an ad
                    // without using up its quota.
                    if (leftNum != -1 && !skipCount) {
                        if (selectedAdBean.sdk_id.toString() == "1") {
                            SPUtils.getInstance("adConfig").put("$pos_id-${selectedAdBean.tag_id}-num", leftNum - 1)
                        } else {
                            SPUtils.getInstance("adConfig").put("$pos_id-${selectedAdBean.sdk_id}-num", leftNum - 1)
                        }
                    }
                    return selectedAdBean
                }
            }
        }
        return null
    }

    fun intToString(i: Int) = i.toString()

    /**
     * Only the exact value 10000 counts as success; null fails.
     */
    fun isSuccessCode(integer: Int?): Boolean {
        return integer != null && integer == 10000
    }

    /**
     * Checks run in this order: the global switch, the free-time window for positions "2" and "3",
     * the per-position gates, and finally ThunderManager.
     */
    fun canShowAd(pos_id: String): Boolean {
        if (!enabled) return false
        if (pos_id == "2" || pos_id == "3") {
            // freeTime is compared as epoch milliseconds. Returning here skips the download
            // counter change below.
            if (System.currentTimeMillis() < AppApplication.getInstance().freeTime) {
                return false
            }
        }
        if (pos_id == "2") {
            // Holds an epoch-millisecond deadline before which position "2" shows no ads. A
            // missing key reads as -1, so it never blocks.
            val v = SPUtils.getInstance().getLong("video_selected_switch")
            if (System.currentTimeMillis() < v) {
                return false
            }
        } else if (pos_id == "3") {
            // Every call that reaches this point decrements the counter. Starting at 2, two calls
            // are suppressed (2→1, 1→0). The third call allows an ad and stores -1, and the
            // counter keeps falling after that.
            val num = SPUtils.getInstance().getInt("video_download_count")
            if (num > 0) {
                SPUtils.getInstance().put("video_download_count", num - 1)
                return false
            } else {
                SPUtils.getInstance().put("video_download_count", num - 1)
            }
        }
        return !ThunderManager.isThunderOn()
    }

    /**
     * Routes by type: 1 opens the detail screen for the numeric id in url and ignores a
     * non-numeric url, 2 opens a list with subType, 3 opens url in the in-app web page, 4 starts a
     * download, and 5 hands url to an external viewer. Types 3, 4 and 5 do nothing for an empty
     * url, and any other type shows a placeholder toast.
     */
    fun openByType(activity: Context, type: Int, subType: Int, url: String) {
        when (type) {
            1 -> {
                try {
                    val vid = Integer.parseInt(url.trim())
                    DetailAt.start(activity, vid)
                } catch (e: Exception) {
                }
            }
            2 -> {
                VideoMoreListAt.start(activity, subType, url)
            }
            3 -> {
                if (!TextUtils.isEmpty(url)) {
                    WebsiteAt.start(activity, url, url)
                }
            }
            4 -> {
                if (!TextUtils.isEmpty(url)) {
                    ToastUtils.showShort("正在下载...")
                    UpgradeService.startDownload(activity, url)
                }
            }
            5 -> {
                if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
            else -> {
                ToastUtils.showLong("敬请期待")
            }
        }
    }

    /**
     * This app's identifier (its package name), looked for in the remote switch pages.
     */
    fun appIdentifier(): String = AppApplication.getInstance().packageName

    fun getResourceString(resourceId: Int): String {
        return AppApplication.getInstance().resources.getString(resourceId)
    }

    fun linkifyUrl(strUrl: String, textView: TextView) {
        if (TextUtils.isEmpty(strUrl)) {
            return
        }
        val regex = "(http://|https://).+./"
        val p = Pattern.compile(regex)
        val m = p.matcher(strUrl)
        val spannableStringBuilder = SpannableStringBuilder(strUrl)
        if (m.find()) {
            val url = m.group()
            spannableStringBuilder.setSpan(
                UrlSpan(url, textView),
                strUrl.indexOf("http"),
                strUrl.lastIndexOf("/") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod, a ClickableSpan does not receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.text = spannableStringBuilder
        } else {
            textView.text = spannableStringBuilder
        }
    }

    /**
     * Treats the input as epoch seconds. Null, zero or negative input, and any timestamp in the
     * future or equal to now, give "". Bounds are strict: a delta of exactly 86400 falls to the
     * hour branch and reads as 24 hours, 90000 reads as 1 day, and anything over 7 days gets the
     * fixed one-week label.
     */
    fun formatTimeAgo(integer: Int?): String {
        if ((integer ?: 0) <= 0) {
            return ""
        }
        try {
            val oldTimestamp = integer ?: 0
            val currentTimestamp = System.currentTimeMillis() / 1000
            val delta: Long = currentTimestamp - oldTimestamp
            when {
                delta > 86400 * 7 -> {
                    return "1周前"
                }
                delta > 86400 -> {
                    return "${delta / 86400}天前"
                }
                delta > 3600 -> {
                    return "${delta / 3600}小时前"
                }
                delta > 60 -> {
                    return "${delta / 60}分钟前"
                }
                delta > 0 -> {
                    return "刚刚"
                }
            }
        } catch (e: Exception) {
        }
        return ""
    }

    @JvmStatic
    fun buildEpisodeStatus(entity: VideosEntity): String {
        // For type 1, the score is shown unless it is exactly "0.0", in which case the episode
        // text is used. Types 2 to 4 always show the episode text, full count when is_end is 1 and
        // "updated to" otherwise. Any other type gives "".
        when (entity.type_pid) {
            1 -> {
                return if (entity.score == "0.0") {
                    if (entity.is_end == 1) {
                        "${entity.serial}集全"
                    } else {
                        "更新至${entity.serial}集"
                    }
                } else {
                    "评分：${entity.score}"
                }
            }
            2, 3, 4 -> {
                return if (entity.is_end == 1) {
                    "${entity.serial}集全"
                } else {
                    "更新至${entity.serial}集"
                }
            }
        }
        return ""
    }

    /**
     * Maps category ids 1 to 4 to their display names; any other id gives "".
     */
    fun getVideoTypeName(id: Int): String {
        return when (id) {
            1 -> "电影"
            2 -> "连续剧"
            3 -> "综艺"
            4 -> "动漫"
            else -> ""
        }
    }

    fun reportAction(action: String) {
        val params = mutableMapOf<String, Any>()
        // Action labels map to codes 1 to 5, and an unknown label is sent as 0. Code 3 is the one
        // LoginStatsSubscriber reacts to.
        val type = when (action) {
            "首页启动" -> 1
            "详情启动" -> 2
            "app进入后台" -> 3
            "心跳启动" -> 4
            "app进入" -> 5
            else -> 0
        }
        params["action"] = type
        VideoApi.getInstanceAd().statsLogin(params)
            .subscribe(LoginStatsSubscriber(type))
    }

    fun postPasswordCheck(activity: Activity) {
        // Posting to the decor view runs PasswordCheckTask on the UI thread after 1500 ms.
        activity.window.decorView.postDelayed(PasswordCheckTask(activity), 1500)
    }

    /**
     * Runs only when launchCount is exactly 1. It reports exist = 0 when it had to create
     * isSimple.txt in the public DCIM folder, and exist = 1 when the file was already there. Only
     * IOException is caught and logged.
     */
    fun createSimpleFlagFile() {
        try {
            val count = SPUtils.getInstance().getInt(SPKey.launchCount, 0)
            AdLogger.logError("==========>>>>createSimpleFile $count")
            if (count == 1) {
                val fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
                val file = File(fileDir, "isSimple.txt")
                val exist = if (!file.exists()) {
                    file.createNewFile()
                    0
                } else {
                    1
                }
                val params: MutableMap<String, Any> = HashMap()
                params["exist"] = exist
                VideoApi.getInstanceAd().postFileExist(params)
                    .subscribe(FileExistSubscriber())
            }
        } catch (e: IOException) {
            AdLogger.logError("=========>>> ${e.message}")
        }
    }

    /**
     * Returns an ad unit id for a position and merchant code "2" to "5". When there is no server
     * result, bundled resources are used: "app_id", "1" for splash, "2" to "4" for rewarded video,
     * "5" and "6" for feed, and "key" only for merchant "4"; anything else gives "1".
     */
    fun resolveAdKey(pos_id: String, adMerchant: String = "2"): String {
        val resp = AppApplication.getInstance().adInfoResp?.result
        if (resp == null) {
            when (adMerchant) {
                //穿山甲
                "2" -> {
                    return when (pos_id) {
                        "app_id" -> getResourceString(R.string.csj_appid)
                        "1" -> getResourceString(R.string.csj_splash)
                        "2",
                        "3",
                        "4" -> getResourceString(R.string.csj_rewardvideo)
                        "5",
                        "6" -> getResourceString(R.string.csj_feed)
                        else -> "1"
                    }
                }
                //优量汇
                "3" -> {
                    return when (pos_id) {
                        "app_id" -> getResourceString(R.string.gdt_appid)
                        "1" -> getResourceString(R.string.gdt_splash)
                        "2",
                        "3",
                        "4" -> getResourceString(R.string.gdt_rewardvideo)
                        "5",
                        "6" -> getResourceString(R.string.gdt_feed)
                        else -> "1"
                    }
                }
                //陶豆
                "4" -> {
                    return when (pos_id) {
                        "app_id" -> getResourceString(R.string.td_appid)
                        "key" -> getResourceString(R.string.td_key)
                        "1" -> getResourceString(R.string.td_splash)
                        "2",
                        "3",
                        "4" -> getResourceString(R.string.td_rewardvideo)
                        "5",
                        "6" -> getResourceString(R.string.td_feed)
                        else -> "1"
                    }
                }
                //GroMore
                "5" -> {
                    return when (pos_id) {
                        "app_id" -> getResourceString(R.string.gm_appid)
                        "1" -> getResourceString(R.string.gm_splash)
                        "2",
                        "3",
                        "4" -> getResourceString(R.string.gm_rewardvideo)
                        "5",
                        "6" -> getResourceString(R.string.gm_feed)
                        else -> "1"
                    }
                }
                else -> {
                    return "1"
                }
            }
        } else {
            // With a server result, each merchant's value map is checked first and resources are
            // the fallback. Here "7" joins the feed group, and every other position falls back to
            // rewarded video. If adspos is null or the merchant is unknown, control reaches the
            // final "1".
            resp.adspos?.let {
                when (adMerchant) {
                    "2" -> {
                        when (pos_id) {
                            "app_id" -> return it.chuanshanjia?.app_id
                                ?: getResourceString(R.string.csj_appid)
                            "1" -> return it.chuanshanjia?.value?.get(pos_id)
                                ?: getResourceString(R.string.csj_splash)
                            "5",
                            "6",
                            "7" -> return it.chuanshanjia?.value?.get(pos_id)
                                ?: getResourceString(R.string.csj_feed)
                            // every other position falls back to the rewarded video id
                            else -> return it.chuanshanjia?.value?.get(pos_id)
                                ?: getResourceString(R.string.csj_rewardvideo)
                        }
                    }
                    "3" -> {
                        when (pos_id) {
                            "app_id" -> return it.youlianghui?.app_id
                                ?: getResourceString(R.string.gdt_appid)
                            "1" -> return it.youlianghui?.value?.get(pos_id)
                                ?: getResourceString(R.string.gdt_splash)
                            "5",
                            "6",
                            "7" -> return it.youlianghui?.value?.get(pos_id)
                                ?: getResourceString(R.string.gdt_feed)
                            else -> return it.youlianghui?.value?.get(pos_id)
                                ?: getResourceString(R.string.gdt_rewardvideo)
                        }
                    }
                    "4" -> {
                        when (pos_id) {
                            "app_id" -> return it.taodou?.app_id
                                ?: getResourceString(R.string.td_appid)
                            "key" -> return it.taodou?.key
                                ?: getResourceString(R.string.td_key)
                            "1" -> return it.taodou?.value?.get(pos_id)
                                ?: getResourceString(R.string.td_splash)
                            "5",
                            "6",
                            "7" -> return it.taodou?.value?.get(pos_id)
                                ?: getResourceString(R.string.td_feed)
                            else -> return it.taodou?.value?.get(pos_id)
                                ?: getResourceString(R.string.td_rewardvideo)
                        }
                    }
                    "5" -> {
                        when (pos_id) {
                            "app_id" -> return it.gromore?.app_id
                                ?: getResourceString(R.string.gm_appid)
                            "1" -> return it.gromore?.value?.get(pos_id)
                                ?: getResourceString(R.string.gm_splash)
                            "5",
                            "6",
                            "7" -> return it.gromore?.value?.get(pos_id)
                                ?: getResourceString(R.string.gm_feed)
                            else -> return it.gromore?.value?.get(pos_id)
                                ?: getResourceString(R.string.gm_rewardvideo)
                        }
                    }
                }
            }
        }

        return "1"
    }

    /**
     * When sysInitBean has switch_conf, the feature's module id (1 to 10) must have an entry with
     * is_open == 1, and a missing entry means closed. Without that config, the listed channels get
     * false and every other channel gets true.
     */
    fun isFeatureOpen(openstatus: OpenStatus): Boolean {
        val sys = AppApplication.getInstance().sysInitBean
        if (sys != null && sys.switch_conf != null) {
            val moduleId = when (openstatus) {
                OpenStatus.SEARCH -> 1
                OpenStatus.CATE -> 2
                OpenStatus.TOPIC -> 3
                OpenStatus.RANK -> 4
                OpenStatus.AUDIT -> 5
                OpenStatus.PRIVACY -> 6
                OpenStatus.HISTORY -> 7
                OpenStatus.INVITE -> 8
                OpenStatus.FEEDBACK -> 9
                OpenStatus.SEARCHRANK -> 10
            }
            val conf = sys.switch_conf?.find { it.module_id == moduleId }
            return conf != null && conf.is_open == 1
        }
        if (VideoApi.channel != null) {
            when (VideoApi.channel) {
                "oppo", "vivo", "anzhi", "baidu", "meizu" -> return false
            }
        }
        return true
    }

    /**
     * True for ids below 1,000,000.
     */
    fun isSmallId(id: Int) = id < 1000000
}
