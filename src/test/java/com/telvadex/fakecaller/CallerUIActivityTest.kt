/*
 * Robolectric tests of the fake call screen, each started through startCall with a name and number
 * plus optional photo extras. setUp gives a locked keyguard, a default ringtone the shadow media
 * player can play, a ring volume of 5 and a music volume of 3, so the tests can watch the music
 * volume raised while ringing and restored afterwards. Time moves only when a test idles the main
 * looper: 20 seconds passes the unanswered-ring timeout, and about two minutes ends an answered
 * call. Most tests finish with assertClosedToMain, the shared check for a screen that closed
 * properly.
 */
package com.telvadex.fakecaller

import android.app.KeyguardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.telvadex.fakecaller.activities.CallerUIActivity
import com.telvadex.fakecaller.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CallerUIActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(AudioManager::class.java)

    @Before
    fun setUp() {
        // A phone whose lock screen is up, with a ringtone, a ring volume and the music at 3.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val ringtone = Uri.parse("content://media/internal/audio/media/1")
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone)
        // The shadow media player refuses a data source it has no info for; this registers the
        // ringtone as 60 seconds long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), ShadowMediaPlayer.MediaInfo(60_000, 0))
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
    }

    /**
     * Photo extras come in as pairs, such as retrieved_From with contact_photo_path or
     * contact_photo_id; setup() takes the activity through create, start and resume.
     */
    private fun startCall(vararg extras: Pair<String, String>): CallerUIActivity {
        val intent = Intent(app, CallerUIActivity::class.java)
        intent.putExtra("contact_name", "Bob").putExtra("contact_number", "555-0100")
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(CallerUIActivity::class.java, intent).setup().get()
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Checks that the music is back at its setUp value of 3, the activity is finishing, and
     * MainActivity is the next started activity.
     */
    private fun assertClosedToMain(activity: CallerUIActivity) {
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun showsTheCallerAndRingsLoudUntilTheTimeoutClosesIt() {
        // The library source decodes a file path, so the photo is written to app storage first.
        val photo = File(app.filesDir, "photo.png").apply { writeBytes(PHOTO) }
        val activity = startCall("retrieved_From" to "library", "contact_photo_path" to photo.path)

        assertEquals("Bob", activity.findViewById<TextView>(R.id.nameTextView).text.toString())
        assertEquals("555-0100", activity.findViewById<TextView>(R.id.numberTextView).text.toString())
        assertEquals(app.getSystemService(android.telephony.TelephonyManager::class.java).networkOperatorName,
            activity.findViewById<TextView>(R.id.operatorTextView).text.toString())
        assertTrue(activity.findViewById<ImageView>(R.id.contactImageView).drawable is BitmapDrawable)
        assertTrue(activity.defaultRingtone.isPlaying)
        // Ringing raises the music stream to its maximum, above the 3 from setUp.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        idle(20)
        assertFalse(activity.defaultRingtone.isPlaying)
        assertClosedToMain(activity)
    }

    @Test
    fun showsTheContactsPhotoByItsId() {
        Robolectric.setupContentProvider(TestContacts::class.java, ContactsContract.AUTHORITY)
        val activity = startCall("retrieved_From" to "media_store", "contact_photo_id" to "42")
        assertTrue(activity.findViewById<ImageView>(R.id.contactImageView).drawable is BitmapDrawable)
    }

    @Test
    fun answeringStopsTheRingAndCountsTheCall() {
        val activity = startCall()
        activity.findViewById<Button>(R.id.answerButton).performClick()
        // After 5.5 seconds the timer shows 5, so it counts whole elapsed seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_500))

        assertFalse(activity.defaultRingtone.isPlaying)
        assertEquals("00 : 05 ", activity.findViewById<TextView>(R.id.timerTextView).text.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.answerButton).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.endCallButton).visibility)
        // The ring timeout no longer closes the answered call.
        idle(20)
        assertFalse(activity.isFinishing)
        // The two-minute call ends by itself and gives the music its volume back.
        idle(100)
        assertClosedToMain(activity)
    }

    @Test
    fun backDuringTheCallStopsItsTimer() {
        val activity = startCall()
        activity.findViewById<Button>(R.id.answerButton).performClick()
        // Back must cancel the call timer and restore the music at once; otherwise the 120-second
        // idle below would reopen MainActivity.
        activity.onBackPressed()
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        idle(120)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun declineClosesTheScreen() {
        val activity = startCall()
        activity.findViewById<Button>(R.id.declineButton).performClick()
        assertFalse(activity.defaultRingtone.isPlaying)
        assertClosedToMain(activity)
    }

    @Test
    fun endCallClosesTheScreenWhenNoAdLoaded() {
        val activity = startCall()
        activity.findViewById<Button>(R.id.answerButton).performClick()
        activity.findViewById<Button>(R.id.endCallButton).performClick()
        assertClosedToMain(activity)
    }

    @Test
    fun volumeKeysSilenceTheRinging() {
        val activity = startCall()
        // True means the screen consumed the key instead of letting it change the volume.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertFalse(activity.defaultRingtone.isPlaying)
        // The volume key also cancels the ring timeout: the screen stays past the 20 seconds that
        // close an unanswered call, and opens nothing.
        idle(20)
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
