// Stand-in for Fabric's SDK entry point (not served by any registry here): starting kits is a
// no-op, as no crash report is sent anywhere.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor() {

    companion object {
        @JvmStatic
        fun with(context: Context, vararg kits: Any) {}
    }
}
