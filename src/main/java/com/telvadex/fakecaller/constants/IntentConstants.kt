/*
 * Holds the string keys for Intent extras passed between screens. NotificationUtils uses
 * CONTACT_NAME, CONTACT_NUMBER and MESSAGE to hand a sender and message text to the messenger
 * screen.
 */
package com.telvadex.fakecaller.constants

class IntentConstants {

    companion object {

        const val CONTACT_NAME = "contact_name"
        const val CONTACT_NUMBER = "contact_number"
        const val CONTACT_PHOTO_PATH = "contact_photo_path"
        const val CONTACT_PHOTO_ID = "contact_photo_id"
        const val RETRIEVED_FROM = "retrieved_From"
        const val MEDIA_STORE = "media_store"
        const val LIBRARY = "library"
        const val MESSAGE = "fake_message"

    }

}
