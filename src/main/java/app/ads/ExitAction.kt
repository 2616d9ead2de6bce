package app.ads

import rx.functions.Action1

object ExitAction : Action1<Boolean> {
    override fun call(t: Boolean?) {
        if (t!!) {
            System.exit(0)
        }
    }
}
