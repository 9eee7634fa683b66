// Stand-in for Crashlytics Answers' content view event (not served by any registry here).
package com.crashlytics.android.answers

class ContentViewEvent {
    var contentName: String? = null
        private set

    fun putContentName(name: String): ContentViewEvent {
        contentName = name
        return this
    }
}
