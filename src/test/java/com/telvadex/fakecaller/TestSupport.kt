/*
 * Shared fixtures for the Robolectric tests: a small image as bytes, a contacts provider that
 * answers photo, phone and contact queries for one contact, and two WorkManager helpers. Tests
 * call initWorkManager before any activity schedules work, then call runScheduled with a request
 * tag to have that work run at once on the calling thread.
 */
package com.telvadex.fakecaller

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.util.Base64
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.RuntimeEnvironment

/** A 1x1 PNG. */
val PHOTO: ByteArray = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0)

/** The phone's contacts for the tests: contact 42, Alice, with two numbers and a photo. */
class TestContacts : ContentProvider() {

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        when {
            // Any URI ending in the photo directory, whatever the contact id, returns the image
            // bytes in a single row.
            uri.lastPathSegment == Contacts.Photo.CONTENT_DIRECTORY ->
                MatrixCursor(arrayOf(Contacts.Photo.PHOTO)).apply { addRow(arrayOf<Any>(PHOTO)) }
            uri == Phone.CONTENT_URI -> MatrixCursor(arrayOf(Phone.NUMBER)).apply {
                // Numbers come only when the selection is exactly this text; any other selection
                // gives an empty cursor, so a query for another contact finds no number.
                if (selection == "${Phone.CONTACT_ID} = 42") listOf("111", "222").forEach { addRow(arrayOf(it)) }
            }
            else -> MatrixCursor(arrayOf(Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER)).apply {
                // Every other URI, the picked contact's own included, returns contact 42 with
                // HAS_PHONE_NUMBER set to 1.
                addRow(arrayOf("42", "Alice", "1"))
            }
        }

    // Returning true marks the provider as loaded; the write methods below change nothing.
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** Sets WorkManager up as the host would, with work run on the calling thread. */
fun initWorkManager() {
    // SynchronousExecutor runs each worker on the calling thread, so its effects are visible as
    // soon as its delay is met.
    WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
        Configuration.Builder().setExecutor(SynchronousExecutor()).build())
}

/** Meets the delay of every request under the tag, as if its minutes had passed. */
fun runScheduled(tag: String) {
    val app = RuntimeEnvironment.getApplication()
    // get() blocks for the tag's work list; each id then has its initial delay marked met, which
    // with the synchronous executor runs the work right away.
    for (info in WorkManager.getInstance(app).getWorkInfosByTag(tag).get()) {
        WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(info.id)
    }
}
