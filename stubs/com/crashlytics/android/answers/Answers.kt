// Stand-in for Crashlytics Answers analytics (not served by any registry here): content views go
// to the device log instead of a server.
package com.crashlytics.android.answers

import android.util.Log

class Answers private constructor() {

    fun logContentView(event: ContentViewEvent) {
        Log.d("Answers", "content view: ${event.contentName}")
    }

    companion object {
        private val instance = Answers()

        @JvmStatic
        fun getInstance(): Answers = instance
    }
}
