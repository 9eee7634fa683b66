/*
 * Formats the current moment as a short time string in the default locale, for example "3:30 PM"
 * in US English.
 */
package com.telvadex.fakecaller.utils

import java.text.DateFormat
import java.util.Date

class TimeUtils {

    companion object {

        fun getCurrentTime(): String {
            val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
            val date = Date()
            return dateFormat.format(date)
        }

    }

}
