/*
 * Renders a chat list with two row kinds: one layout for received messages and another for every
 * other type. getItemViewType reports each message's type, and onCreateViewHolder uses it to pick
 * the holder class. onBindViewHolder then casts by the same test, so the two checks must stay
 * identical. The adapter keeps the caller's list and appends to it in place.
 */
package com.telvadex.fakecaller.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telvadex.fakecaller.R
import com.telvadex.fakecaller.constants.MessageConstants
import com.telvadex.fakecaller.models.Message
import java.util.ArrayList

class MessagesAdapter(private val messages: ArrayList<Message>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only in onAttachedToRecyclerView. If updateMessage runs before the adapter is attached,
     * this lateinit is still unset and the call throws.
     */
    private lateinit var myRecyclerView: RecyclerView
    class SentMessagesVH(itemView:View):RecyclerView.ViewHolder(itemView){
        val sentMessageView: TextView = itemView.findViewById(R.id.messageTextView)
        val sentMsgTimeTextView: TextView = itemView.findViewById(R.id.timeTextView)
    }
    class ReceivedMessagesVH(itemView:View):RecyclerView.ViewHolder(itemView){
        val receivedMessageView: TextView = itemView.findViewById(R.id.messageTextView)
        val receivedMsgTimeTextView: TextView = itemView.findViewById(R.id.timeTextView)

    }

    // message type 0 is a received message, anything else is a sent one
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MessageConstants.RECEIVED_MESSAGE){
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.received_msg_child_item,parent,false)
            return ReceivedMessagesVH(itemView)
        }else{
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.sent_msg_child_item,parent,false)
            return SentMessagesVH(itemView)
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        if (message.messageType == MessageConstants.RECEIVED_MESSAGE){
            // This cast holds because RecyclerView built this holder for the view type returned by
            // getItemViewType, which is this message's type.
            val vh = holder as ReceivedMessagesVH
            vh.receivedMessageView.text = message.message
            vh.receivedMsgTimeTextView.text = message.messageTime
        }else{
            val vh = holder as SentMessagesVH
            vh.sentMessageView.text = message.message
            vh.sentMsgTimeTextView.text = message.messageTime
        }
    }

    override fun getItemViewType(position: Int): Int {
        return messages[position].messageType
    }

    //updating the recycler view
    fun updateMessage(message: Message){
        messages.add(message)
        // Rebinds every row, not only the new one.
        notifyDataSetChanged()
        //scrolling to the updated message
        myRecyclerView.layoutManager?.scrollToPosition(messages.size - 1)
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        myRecyclerView = recyclerView
    }

}
