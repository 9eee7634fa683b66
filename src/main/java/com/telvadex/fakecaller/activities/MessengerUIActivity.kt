/*
 * Shows a one-contact chat screen. The launching intent supplies the contact's name, number and
 * one received message, and each reply the user types is added as a sent message. MessagesAdapter
 * holds the conversation: onCreate seeds it with the received message, and the send listener
 * passes each reply to updateMessage. That call works only once the adapter is attached to
 * messageRecyclerView.
 */
package com.telvadex.fakecaller.activities

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.telvadex.fakecaller.R
import com.telvadex.fakecaller.constants.IntentConstants
import com.telvadex.fakecaller.constants.MessageConstants
import com.telvadex.fakecaller.adapters.MessagesAdapter
import com.telvadex.fakecaller.models.Message
import com.telvadex.fakecaller.utils.TimeUtils
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_messenger_ui.*
import java.util.ArrayList

class MessengerUIActivity : AppCompatActivity() {

    private lateinit var messagesAdapter: MessagesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger_ui)
        inputEditText?.setBackgroundColor(ContextCompat.getColor(this, R.color.your_msg_bg_color))

        // The intent must carry the name and message extras, because a missing one makes !! throw
        // and onCreate fails. The number may be absent, and its field then shows nothing.
        val name = intent?.getStringExtra(IntentConstants.CONTACT_NAME)!!
        val number = intent?.getStringExtra(IntentConstants.CONTACT_NUMBER)
        val fakeMessage = intent?.getStringExtra(IntentConstants.MESSAGE)!!

        //changing name and number
        if (name.isEmpty()) {
            // With no name, the number takes the name's place: the name row is hidden and the
            // number gets the larger dynamic size. getDimension returns pixels, hence
            // COMPLEX_UNIT_PX.
            nameTextView?.visibility = View.GONE
            numberTextView?.text = number
            numberTextView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.messenger_name_textSize_dynamic)
            )
        } else {
            nameTextView?.text = name
            numberTextView?.text = number
        }
        //set fake message (type 0 = received)
        val messages = ArrayList<Message>()
        val currentTime = TimeUtils.getCurrentTime()
        messages.add(Message(MessageConstants.RECEIVED_MESSAGE,currentTime, fakeMessage))
        messagesAdapter = MessagesAdapter(messages)
        // Setting the adapter attaches it, which stores this RecyclerView inside it so that later
        // updateMessage calls can scroll.
        messageRecyclerView.adapter = messagesAdapter
        //setting send msg button click
        sendMessageButton?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val editText = inputEditText ?: return
                val message = editText.text.toString()
                // Empty input is ignored, but whitespace-only text is still sent unchanged.
                if (message.isNotEmpty()){
                    val myTime = TimeUtils.getCurrentTime()
                    // type 1 = sent
                    val sentMessage = Message(MessageConstants.SENT_MESSAGE, myTime, message)
                    messagesAdapter.updateMessage(sentMessage)
                    editText.text.clear()
                }
            }
        })

        // Logs one content-view event for this screen on every onCreate, including recreations.
        Answers.getInstance().logContentView(ContentViewEvent().putContentName("MessengerUIActivity - Chat screen"))
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here, before onCreate inflates any layout, lets ViewPump
        // intercept this activity's view inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
