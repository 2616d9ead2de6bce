package app.ads

import com.blankj.utilcode.util.SPUtils
import rx.functions.Action1

object ThunderSaveAction : Action1<Boolean> {
    override fun call(t: Boolean?) {
        SPUtils.getInstance("thunder").put("thunder_time", System.currentTimeMillis())
        SPUtils.getInstance("thunder").put("thunder_switch", t!!)
    }
}
