/*
 * Starts crash reporting through Fabric with Crashlytics when the process starts. It then installs
 * a ViewPump interceptor so that Calligraphy uses the Ubuntu-M font by default and reads any
 * per-view font from the fontPath attribute.
 */
package com.telvadex.fakecaller.app

import android.app.Application
import com.telvadex.fakecaller.R
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

class App: Application() {

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        ViewPump.init(ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/Ubuntu-M.ttf")
                    .setFontAttrId(R.attr.fontPath)
                    .build()))
            .build())
    }

}
