/*
 * Robolectric tests of the fake chat screen, opened by openChat with the name, number and message
 * a scheduled message would carry. rows lays the message list out on a fixed 480 by 800 area so
 * its rows exist as views and can be read as message and time pairs.
 */
package com.telvadex.fakecaller

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvadex.fakecaller.activities.MessengerUIActivity
import com.telvadex.fakecaller.utils.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class MessengerUIActivityTest {

    private fun openChat(name: String): MessengerUIActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MessengerUIActivity::class.java)
            .putExtra("contact_name", name).putExtra("contact_number", "555-0100").putExtra("fake_message", "Call me")
        // setup() runs create, start and resume, so the received message is already in the list
        // when the test reads it.
        return Robolectric.buildActivity(MessengerUIActivity::class.java, intent).setup().get()
    }

    /** Each shown row's message and time, laid out as the screen shows them. */
    private fun rows(activity: MessengerUIActivity): List<Pair<String, String>> {
        val list = activity.findViewById<RecyclerView>(R.id.messageRecyclerView)
        // A RecyclerView creates no child views until it is measured and laid out.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.messageTextView).text.toString() to it.findViewById<TextView>(R.id.timeTextView).text.toString()
        }
    }

    @Test
    fun showsTheReceivedMessageAndAppendsTypedOnes() {
        val before = TimeUtils.getCurrentTime()
        val activity = openChat("Alice")
        assertEquals("Alice", activity.findViewById<TextView>(R.id.nameTextView).text.toString())
        val (message, time) = rows(activity).single()
        assertEquals("Call me", message)
        // The shown time is read both before and after opening, so the test passes even when a
        // minute turns over between them.
        assertTrue(time in setOf(before, TimeUtils.getCurrentTime()))

        val input = activity.findViewById<EditText>(R.id.inputEditText)
        val send = activity.findViewById<View>(R.id.sendMessageButton)
        send.performClick()
        // Sending with an empty input adds no row.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.messageRecyclerView).adapter!!.itemCount)

        input.setText("On my way")
        send.performClick()
        // Sending a message clears the input box.
        assertEquals("", input.text.toString())
        val adapter = activity.findViewById<RecyclerView>(R.id.messageRecyclerView).adapter!!
        // The received message has view type 0 and the sent one has 1, so the two are told apart
        // by type.
        assertEquals(listOf(0, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        assertEquals("On my way", rows(activity)[1].first)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun anEmptyNameHidesTheNameRow() {
        val activity = openChat("")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nameTextView).visibility)
        val number = activity.findViewById<TextView>(R.id.numberTextView)
        assertEquals("555-0100", number.text.toString())
        // With no name, the number takes the name's dynamic text size; the xhdpi qualifier fixes
        // the density that size is read under.
        assertEquals(activity.resources.getDimension(R.dimen.messenger_name_textSize_dynamic), number.textSize)
    }
}
