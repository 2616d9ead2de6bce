/*
 * Handles completion of an AdConfig.reportAction stats call. When the action code is 3 and
 * AdConfig.enabled is false, it ends the app's own process after base handling, whether or not the
 * call succeeded.
 */
package app.ads

import android.os.Process
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.entity.BaseBean

class LoginStatsSubscriber(private val action: Int) : SimpleEasySubscriber<BaseBean>() {
    override fun onFinish(success: Boolean, bean: BaseBean?, e: Throwable?) {
        super.onFinish(success, bean, e)
        if (action == 3 && !AdConfig.enabled) {
            AdLogger.logError("============>>> 杀死进程")
            Process.killProcess(Process.myPid())
        }
    }

    override fun getClassType(): Class<BaseBean> {
        return BaseBean::class.java
    }
}
