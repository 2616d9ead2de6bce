package app.drarator.ui

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.ads.AdConfig
import app.ads.CacheStore
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.NavConf
import com.pelledex.hls.entity.NavConfResp
import com.pelledex.hls.entity.WordsResp
import com.pelledex.hls.ui.MainAt

/**
 * Holds the nav channels and hot words as LiveData for subclasses to observe. Values are set with
 * setValue, so the loads must run on the main thread.
 */
open class HomeBaseFragment : Fragment() {

    val navLiveData: MutableLiveData<List<NavConf>> = MutableLiveData()

    val hotWordsLiveData: MutableLiveData<List<WordsResp.WordBean>> = MutableLiveData()

    /**
     * Stays true until loadNav has run once. The first time the fragment is unhidden, that
     * triggers a nav load if one hasn't happened yet.
     */
    private var needLoad = true
    fun loadHotWords() {
        // Cached words are shown at once. A network result replaces them only when this cache was
        // empty, so fresh words otherwise appear on a later call.
        val wordCache = CacheStore.readList(AppApplication.getInstance(), WordsResp.WordBean::class.java)
        if (wordCache.size > 0) {
            hotWordsLiveData.value = wordCache
        }
        VideoApi.getInstance().hotInfo()
            .subscribe(object : SimpleEasySubscriber<WordsResp>() {
                override fun onSuccess(resp: WordsResp) {
                    super.onSuccess(resp)
                    if (AdConfig.isSuccessCode(resp.code)) {
                        val result = resp.result
                        // A null or empty result leaves the stored cache untouched.
                        if (result == null || result.isEmpty()) {
                            return
                        }
                        CacheStore.saveList(AppApplication.getInstance(), result)
                        if (wordCache.size == 0) {
                            hotWordsLiveData.value = result
                        }
                    }
                }

                override fun getClassType(): Class<WordsResp> {
                    return WordsResp::class.java
                }
            })
    }

    fun loadNav() {
        needLoad = false
        // Nav from the init config wins, and no request or dialog happens.
        val initNavConf = AppApplication.getInstance().sysInitBean?.nav_conf
        if (initNavConf != null) {
            navLiveData.setValue(initNavConf)
            return
        }
        if (activity is MainAt) {
            (activity as MainAt).showDialog("")
        }
        VideoApi.getInstance().channel
            .subscribe(object : SimpleEasySubscriber<NavConfResp>() {
                override fun onSuccess(resp: NavConfResp) {
                    super.onSuccess(resp)
                }

                // Handles success and failure alike. A missing result posts an empty list so
                // observers still run, and the dialog is always dismissed.
                override fun onFinish(success: Boolean, resp: NavConfResp?, e: Throwable?) {
                    super.onFinish(success, resp, e)
                    val result = resp?.result
                    if (resp != null && result != null) {
                        navLiveData.setValue(result)
                    } else {
                        navLiveData.setValue(ArrayList<NavConf>())
                    }
                    // The no-network toast appears only when NetworkUtils.isConnected() returns false.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showLong("没有网络，请检查网络连接状态")
                    }
                    if (activity is MainAt) {
                        (activity as MainAt).dismissDialog()
                    }
                }

                override fun getClassType(): Class<NavConfResp> {
                    return NavConfResp::class.java
                }
            })
    }

    open fun getColorValue(colorId: Int): Int {
        // Throws if the fragment is not attached to a context.
        return ContextCompat.getColor(context!!, colorId)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && needLoad) {
            loadNav()
        }
    }

    private var viewCache: HashMap<*, *>? = null
    /**
     * Subclasses override this to drop their own view cache.
     */
    open fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Runs after the view is destroyed, so cached references to the old hierarchy are not reused.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
