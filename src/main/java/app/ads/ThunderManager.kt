package app.ads

import com.blankj.utilcode.util.SPUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ThunderManager {
    private var thunderSwitch = SPUtils.getInstance("thunder").getBoolean("thunder_switch", false)


    fun fetchNotice() {
        if (thunderSwitch) {
            Observable.just("https://notes.example/p/switch-check")
                .map(ThunderSwitchFunc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExitAction)
        }
    }

    fun checkThunderTime() {
        val t = SPUtils.getInstance("thunder").getLong("thunder_time")
        // the remote switch is re-read at most once every 10 days
        if (System.currentTimeMillis() - t > 10 * 24 * 60 * 60 * 1000) {
            Observable.just("https://notes.example/p/switch-enable")
                .map(ThunderOnFunc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ThunderSaveAction)
        }
        fetchNotice()
    }

    fun isThunderOn(): Boolean {
        return thunderSwitch
    }

    fun setThunderOn(on: Boolean) {
        this.thunderSwitch = on
    }
}
