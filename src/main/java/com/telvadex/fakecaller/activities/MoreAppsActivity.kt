/*
 * Lists other apps in a RecyclerView. Each onCreate builds a fixed catalogue of four entries, each
 * with a name, package, icon resource and description string resource. It drops the entry whose
 * package matches this app and hands the other three to MoreAppsAdapter, which draws them and
 * handles taps.
 */
package com.telvadex.fakecaller.activities

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telvadex.fakecaller.R
import com.telvadex.fakecaller.adapters.MoreAppsAdapter
import com.telvadex.fakecaller.models.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_more_apps.*
import java.util.ArrayList

class MoreAppsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)

        showMoreApps()
    }

    private fun showMoreApps() {
        val appsList = ArrayList<App>()

        val tamilRecipeDesc: String = getString(R.string.tamil_recipe_desc)
        appsList.add(App("Tamil Samayal", "com.sampledev.tamilrecipe", R.drawable.ic_tamil_recipe, tamilRecipeDesc))

        val wallpaperChangerDesc: String = getString(R.string.wallpaper_changer_desc)
        appsList.add(App("Wallpaper Changer", "com.sampledev.wallpaperchanger", R.drawable.ic_wallpaper_changer, wallpaperChangerDesc))

        val bodyBuildingGuruDesc: String = getString(R.string.bodybuilding_guru_desc)
        appsList.add(
            App(
                "BodyBuilding Guru-Trainer",
                "com.sampledev.bodybuildingguru",
                R.drawable.ic_bodybuilding_guru,
                bodyBuildingGuruDesc
            )
        )

        val fakeCallerDesc: String = getString(R.string.fake_caller_desc)
        appsList.add(App("Fake Caller-call spoofer", "com.telvadex.fakecaller", R.drawable.ic_fake_caller, fakeCallerDesc))

        //selecting other than this app
        val selectedApps = ArrayList<App>()
        // The filter compares against a literal package string. If that string stops matching this
        // entry's package, the app would list itself too.
        for (app in appsList) {
            if (app.packageName != "com.telvadex.fakecaller") {
                selectedApps.add(app)
            }
        }
        // The activity itself is the context the adapter uses to load icons and to start the
        // chosen app or its store page.
        more_apps_recycler?.adapter = MoreAppsAdapter(selectedApps, this)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
