/*
 * Formats epoch milliseconds as year-month-day hours:minutes, using the default locale and time
 * zone.
 */
package com.shared.mvvm.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    fun format(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
}
