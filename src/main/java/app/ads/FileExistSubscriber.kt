/*
 * Receives the reply to the flag-file report sent by AdConfig.createSimpleFlagFile, parses it as
 * BaseBean and otherwise leaves handling to SimpleEasySubscriber.
 */
package app.ads

import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.entity.BaseBean

class FileExistSubscriber : SimpleEasySubscriber<BaseBean>() {

    override fun getClassType(): Class<BaseBean> {
        return BaseBean::class.java
    }

    override fun onSuccess(resp: BaseBean) {
        super.onSuccess(resp)
    }
}
