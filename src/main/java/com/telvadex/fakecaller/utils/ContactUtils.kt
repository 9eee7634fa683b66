/*
 * Reads a single contact from a content URI into UserData. The first query takes the id and
 * display name from the first row. When that row reports a phone number, a second query on the
 * phone data table, filtered by that id, supplies the number. Each cursor is closed once it has
 * been read.
 */
package com.telvadex.fakecaller.utils

import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import com.telvadex.fakecaller.models.UserData

class ContactUtils {

    companion object {

        /**
         * Returns an empty name, an empty number and a null id when either argument is null, when
         * the query returns null or when the cursor has no rows, so the result alone cannot tell
         * these cases apart.
         */
        fun getUserData(cUri: Uri?, cResolver: ContentResolver?): UserData {
            var uName = ""
            var uContact = ""
            var id: String? = null
            if (cUri != null && cResolver != null) {
                val cursor = cResolver.query(cUri, null, null, null, null)
                if (cursor != null) {
                    if ((cursor.count > 0) && cursor.moveToNext()) {
                        id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                        uName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        // HAS_PHONE_NUMBER is read as a string and parsed, so a value of "0" skips
                        // the phone lookup and leaves the number empty.
                        val hasPhoneNumber = Integer.parseInt(cursor.getString(
                            cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))
                        if (hasPhoneNumber > 0) {
                            val cp = cResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                                null, null)
                            if (cp != null) {
                                // The last phone number of the contact is kept
                                while (cp.moveToNext()) {
                                    uContact = cp.getString(cp.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                }
                                cp.close()
                            }
                        }
                    }
                    cursor.close()
                }
            }
            return UserData(uName, uContact, id)
        }

    }

}
