/*
 * Integer codes stored in Message.messageType: 0 marks a received message and 1 a sent one.
 */
package com.telvadex.fakecaller.constants

class MessageConstants {

    companion object {

        const val RECEIVED_MESSAGE = 0
        const val SENT_MESSAGE = 1

    }

}
