package app.ads

import android.text.TextUtils
import java.util.regex.Pattern
import rx.functions.Func1

object ThunderSwitchFunc : Func1<String, Boolean> {
    override fun call(t: String): Boolean {
        val html = HtmlFetcher.fetch(t)
        var result = false
        var pattern = Pattern.compile("(#.{0,8}[0-9A-Za-z_]{5,50}#)")
        var matcher = pattern.matcher(html)
        if (matcher.find()) {
            val ansStr = matcher.group()
            if (!TextUtils.isEmpty(ansStr)) {
                if (ansStr.contains("174848")) {
                    result = true
                    if (html.contains(AdConfig.appIdentifier())) {
                        ThunderManager.setThunderOn(false)
                    }
                }
            }
        }
        return result
    }
}
