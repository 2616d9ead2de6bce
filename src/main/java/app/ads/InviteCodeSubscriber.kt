/*
 * Logs the outcome of posting an invite code that PasswordCheckTask read from the clipboard,
 * writing the success flag and the response as JSON after the base class finishes.
 */
package app.ads

import com.blankj.utilcode.util.GsonUtils
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.entity.BaseBean

class InviteCodeSubscriber : SimpleEasySubscriber<BaseBean>() {
    override fun onFinish(success: Boolean, bean: BaseBean?, e: Throwable?) {
        super.onFinish(success, bean, e)
        AdLogger.logError("=============>>> 邀请码结果${success}：${GsonUtils.toJson(bean)}")
    }

    override fun getClassType(): Class<BaseBean> {
        return BaseBean::class.java
    }
}
