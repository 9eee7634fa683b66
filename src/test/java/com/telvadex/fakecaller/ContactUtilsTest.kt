/*
 * Checks ContactUtils.getUserData against TestContacts: a contact URI yields name, number and id,
 * while a null URI or a null resolver yields empty strings and a null id rather than an error.
 */
package com.telvadex.fakecaller

import android.content.ContentUris
import android.provider.ContactsContract
import com.telvadex.fakecaller.models.UserData
import com.telvadex.fakecaller.utils.ContactUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContactUtilsTest {

    @Test
    fun readsThePickedContactsNameIdAndLastNumber() {
        Robolectric.setupContentProvider(TestContacts::class.java, ContactsContract.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 42)

        // TestContacts lists 111 then 222 for contact 42, so 222 means the last number is kept.
        assertEquals(UserData("Alice", "222", "42"), ContactUtils.getUserData(contact, resolver))
        assertEquals(UserData("", "", null), ContactUtils.getUserData(null, resolver))
        assertEquals(UserData("", "", null), ContactUtils.getUserData(contact, null))
    }
}
