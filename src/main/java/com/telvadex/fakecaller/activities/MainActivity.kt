/*
 * Collects a caller's name, number, message and delay in minutes, and on a button press hands them
 * to MyWorkManager to schedule a fake call or a fake message. The call's photo has two sources: a
 * picked contact, kept by its id, or a picked image, copied into app storage and kept by path;
 * retrievedFrom records which was picked last. Picking a contact needs READ_CONTACTS, so the
 * picker opens either at once or from the permission answer. Every pick returns through
 * onActivityResult, which tells the pickers apart by request code.
 */
package com.telvadex.fakecaller.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.telvadex.fakecaller.R
import com.telvadex.fakecaller.constants.IntentConstants
import com.telvadex.fakecaller.utils.ContactUtils
import com.telvadex.fakecaller.workmanager.MyWorkManager
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File

/**
 * Start screen: the caller's details are typed or picked here, and the fake call or message is
 * scheduled the given number of minutes ahead.
 */
class MainActivity : AppCompatActivity() {

    // Until a contact or a photo is picked, the call screen gets no photo from the library.
    private var selectedImagePath: String? = null
    /**
     * Kept after a later photo pick, so retrievedFrom, not whether this is null, decides which
     * source the call uses.
     */
    private var contactId: String? = null
    private var retrievedFrom = IntentConstants.LIBRARY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        pickContactButton.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                pickContact()
            } else {
                // PICK_CONTACT doubles as the permission request code, which
                // onRequestPermissionsResult matches to open the picker once access is granted.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), PICK_CONTACT)
            }
        }
        pickPhotoButton.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO)
        }
        scheduleCallButton.setOnClickListener {
            // Fields are read at click time; an untouched form sends empty strings, a null path
            // and id, and LIBRARY as the source.
            MyWorkManager.startCallerWorkManager(numberEditText.text.toString(), nameEditText.text.toString(),
                selectedImagePath, contactId, minutes(), this, retrievedFrom)
        }
        scheduleMessageButton.setOnClickListener {
            MyWorkManager.startMessengerWorkManager(this, nameEditText.text.toString(), numberEditText.text.toString(),
                messageEditText.text.toString(), minutes())
        }
        moreAppsButton.setOnClickListener {
            startActivity(Intent(this, MoreAppsActivity::class.java))
        }
    }

    // An empty minutes field counts as 0, so the call or message comes at once.
    private fun minutes() = minutesEditText.text.toString().toIntOrNull() ?: 0

    private fun pickContact() {
        startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A cancelled request can bring an empty result array; firstOrNull then gives null, so the
        // picker stays closed instead of throwing.
        if (requestCode == PICK_CONTACT && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            pickContact()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or a result without a URI leaves the fields and both sources unchanged.
        if (resultCode != Activity.RESULT_OK || uri == null) return
        if (requestCode == PICK_CONTACT) {
            // Per ContactUtilsTest, a contact with the numbers 111 and 222 fills in 222.
            val userData = ContactUtils.getUserData(uri, contentResolver)
            nameEditText.setText(userData.name)
            numberEditText.setText(userData.contactNumber)
            // The call screen reads the contact's photo by this id.
            contactId = userData.contactId
            retrievedFrom = IntentConstants.MEDIA_STORE
        } else if (requestCode == PICK_PHOTO) {
            // The picked image is copied into the app's own storage, so the call screen can decode
            // it by path minutes later, when the picker's access to it may be gone.
            val photo = File(filesDir, "contact_photo_${System.currentTimeMillis()}")
            contentResolver.openInputStream(uri)?.use { input ->
                photo.outputStream().use { input.copyTo(it) }
            }
            selectedImagePath = photo.absolutePath
            retrievedFrom = IntentConstants.LIBRARY
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump intercept view inflation; MainActivityTest
        // expects the app font on the fields as a result.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    companion object {
        private const val PICK_CONTACT = 1
        private const val PICK_PHOTO = 2
    }
}
