package com.shared.mvvm.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * Formats a point in time (epoch milliseconds) as "yyyy-MM-dd HH:mm" in the device's time
     * zone, e.g. the moment the ad-free period ends.
     */
    fun format(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
}
