/*
 * Robolectric tests of the start screen, driven through its real views. Each test first sets
 * WorkManager up to run work synchronously, launches MainActivity from the app's launch intent,
 * and closes WorkManager's database afterwards. scheduledCall clicks the call button, marks the
 * delay as met and returns the intent that opens the call screen, so a test can read which extras
 * its typing or picking produced. Contact picks pass through the permission request, the
 * TestContacts provider and a faked activity result; photo picks pass through an input stream
 * registered for a content URI.
 */
package com.telvadex.fakecaller

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import com.telvadex.fakecaller.activities.CallerUIActivity
import com.telvadex.fakecaller.activities.MainActivity
import com.telvadex.fakecaller.activities.MessengerUIActivity
import com.telvadex.fakecaller.activities.MoreAppsActivity
import io.github.inflationx.calligraphy3.TypefaceUtils
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        // Set up before launching so the schedule buttons' work goes to the test WorkManager.
        initWorkManager()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Confirms that MainActivity is the launcher entry point declared for the app.
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    /**
     * Closes the database the test WorkManager opened for this test.
     */
    @After
    fun closeWork() = WorkManagerTestInitHelper.closeWorkDatabase()

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)
    private fun text(id: Int) = activity.findViewById<EditText>(id).text.toString()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /** Schedules the call and runs it as if its minutes had passed: the call screen's intent. */
    private fun scheduledCall(): Intent {
        click(R.id.scheduleCallButton)
        // Only then does the worker run and start the call screen, which nextStartedActivity then
        // returns.
        runScheduled("FAKE_CALLER_TIMER")
        val call = shadowOf(app).nextStartedActivity
        assertEquals(CallerUIActivity::class.java.name, call.component!!.className)
        return call
    }

    @Test
    fun startsWithTheAppsFontOnItsFieldsAndButtons() {
        for (id in listOf(R.id.nameEditText, R.id.numberEditText, R.id.messageEditText, R.id.minutesEditText,
                R.id.pickContactButton, R.id.pickPhotoButton, R.id.scheduleCallButton, R.id.scheduleMessageButton, R.id.moreAppsButton)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        val font = TypefaceUtils.load(app.assets, "fonts/Ubuntu-M.ttf")
        assertNotNull(font)
        // TypefaceUtils caches loaded fonts, so the field's typeface is the very same object only
        // if it came from this asset.
        assertSame(font, activity.findViewById<EditText>(R.id.nameEditText).typeface)
    }

    @Test
    fun aPickedContactFillsTheFieldsAndGivesTheCallItsPhotoById() {
        Robolectric.setupContentProvider(TestContacts::class.java, ContactsContract.AUTHORITY)
        click(R.id.pickContactButton)
        // The permission is not yet granted, so the click requests it instead of opening the
        // picker.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions.single())
        // Pops anything already queued, so the next read sees only what the permission answer
        // starts.
        shadowOf(activity).nextStartedActivityForResult

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Robolectric does not deliver the answer itself, so the test grants the permission and
        // calls the callback with a granted result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.data)

        // A cancelled pick with no data must leave the name field empty.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals("", text(R.id.nameEditText))
        val contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 42)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(contact))
        assertEquals("Alice", text(R.id.nameEditText))
        assertEquals("222", text(R.id.numberEditText))

        val call = scheduledCall()
        // The picked contact's id and the media_store source reach the call screen's extras.
        assertEquals("42", call.getStringExtra("contact_photo_id"))
        assertEquals("media_store", call.getStringExtra("retrieved_From"))
    }

    @Test
    fun aPickedPhotoIsCopiedForTheCall() {
        click(R.id.pickPhotoButton)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = Uri.parse("content://media/external/images/media/7")
        // Makes openInputStream on this URI return the test image bytes.
        shadowOf(app.contentResolver).registerInputStream(image, ByteArrayInputStream(PHOTO))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))

        val call = scheduledCall()
        // The copied file holds exactly the picked bytes, under whatever path the activity chose.
        assertArrayEquals(PHOTO, File(call.getStringExtra("contact_photo_path")!!).readBytes())
        assertEquals("library", call.getStringExtra("retrieved_From"))
    }

    @Test
    fun schedulesTheTypedCallAndMessage() {
        type(R.id.nameEditText, "Bob")
        type(R.id.numberEditText, "555-0100")
        type(R.id.messageEditText, "Call me")
        type(R.id.minutesEditText, "5")

        val call = scheduledCall()
        // The photo path and id are sent as keys even when both are null, so all five extras are
        // present.
        assertEquals(setOf("contact_name", "contact_number", "contact_photo_path", "contact_photo_id", "retrieved_From"),
            call.extras!!.keySet())
        assertEquals("Bob", call.getStringExtra("contact_name"))
        assertEquals("555-0100", call.getStringExtra("contact_number"))
        assertNull(call.getStringExtra("contact_photo_path"))
        assertNull(call.getStringExtra("contact_photo_id"))
        assertEquals("library", call.getStringExtra("retrieved_From"))

        click(R.id.scheduleMessageButton)
        // Meeting the message's delay posts exactly one notification, titled with the name and
        // carrying the message text.
        runScheduled("FAKE_MESSENGER_TIMER")
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Bob", shadowOf(notification).contentTitle)
        assertEquals("Call me", shadowOf(notification).contentText)
        // Tapping the notification opens the chat screen with the message as fake_message.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MessengerUIActivity::class.java.name, tap.component!!.className)
        assertEquals("Call me", tap.getStringExtra("fake_message"))
    }

    @Test
    fun aMessageFromNoNameComesFromUnknown() {
        type(R.id.nameEditText, "")
        // An empty name is replaced by Unknown as the sender's title.
        click(R.id.scheduleMessageButton)
        runScheduled("FAKE_MESSENGER_TIMER")
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Unknown", shadowOf(notification).contentTitle)
    }

    @Test
    fun moreAppsOpensTheList() {
        click(R.id.moreAppsButton)
        assertEquals(MoreAppsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
