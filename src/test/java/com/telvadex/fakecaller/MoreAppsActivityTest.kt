/*
 * Robolectric test of the more-apps list. It checks the three shown app names in order, that
 * tapping a row starts a market VIEW intent, and that the same tap starts nothing and keeps the
 * list open when no app can take the intent.
 */
package com.telvadex.fakecaller

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvadex.fakecaller.activities.MoreAppsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreAppsActivityTest {

    @Test
    fun listsTheOtherAppsAndOpensTheStoreForOneNotInstalled() {
        val activity = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.more_apps_recycler)
        list.measure(0, 0)
        // Laying the list out creates its row views, which the test reads by index.
        list.layout(0, 0, 480, 800)

        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.appNameView).text.toString() }
        assertEquals(listOf("Tamil Samayal", "Wallpaper Changer", "BodyBuilding Guru-Trainer"), names)

        list.getChildAt(1).findViewById<android.view.View>(R.id.root).performClick()
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        val started = shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("market://details?id=com.sampledev.wallpaperchanger"), started.data)

        // With no store app to open the link, the tap leaves the list in place.
        shadowApp.checkActivities(true)
        list.getChildAt(1).findViewById<android.view.View>(R.id.root).performClick()
        assertNull(shadowApp.nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
