/*
 * Shows a full-screen fake incoming call over the lock screen, fills it from the launching intent
 * and plays the default ringtone after raising the music stream to maximum. onCreate sets up the
 * window and an interstitial ad, installs the button listeners, starts ringing with a 20-second
 * timeout, then binds the caller details. Answering swaps the accept group for the end group and
 * starts a 120-second elapsed-time counter. Declining, the ring timeout or the counter running out
 * restores the saved volume and returns to MainActivity. Ending an answered call may show the
 * interstitial first, and the ad's close callback leaves the screen one second later.
 */
package com.telvadex.fakecaller.activities

import android.app.KeyguardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.telvadex.fakecaller.R
import com.telvadex.fakecaller.constants.IntentConstants
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.ByteArrayInputStream
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

class CallerUIActivity : AppCompatActivity() {

    /**
     * Set true by the failed, opened, left-application and closed callbacks; once true, the end
     * call button skips the ad and closes at once.
     */
    internal var isAdShown = false
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var adRequest: AdRequest
    /**
     * Assigned in playRingTone during onCreate, so the back, key and button handlers can cancel it
     * without checking.
     */
    internal lateinit var ringToneTimer: CountDownTimer
    /**
     * Assigned only when the answer button is tapped, which is why onBackPressed checks
     * isInitialized before cancelling it.
     */
    internal lateinit var callAcceptedTimer: CountDownTimer
    internal lateinit var defaultRingtone: Ringtone
    /**
     * Music-stream volume read before it is raised to maximum.
     */
    private var originalVolume: Int = 0
    private lateinit var audioManager: AudioManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caller_ui)
        // Hides the status and navigation bars and lays the content out beneath them, so the call
        // screen fills the display.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        // From API 27 the activity methods and requestDismissKeyguard are used; older versions get
        // the same effect from window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        // Loading starts now and its outcome arrives later through the listener assigned below.
        adRequest = AdRequest.Builder().build()
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.interstitial_ad_in_caller_ui)
        interstitialAd.loadAd(adRequest)
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {

            }

            // A failed load counts as shown, so ending the call goes straight to
            // closeCallingScreen.
            override fun onAdFailedToLoad(errorCode: Int) {
                isAdShown = true
            }

            override fun onAdOpened() {
                isAdShown = true
            }

            override fun onAdLeftApplication() {
                isAdShown = true
            }

            // Shows the call-ended text on the end button and leaves the screen after a 1000 ms
            // delay, giving the user a moment to see it.
            override fun onAdClosed() {
                isAdShown = true
                val endCallButton = findViewById<Button>(R.id.endCallButton)
                endCallButton.text = getString(R.string.call_ended)
                Handler().postDelayed({
                    closeCallingScreen()
                }, 1000)
            }

            override fun onAdClicked() {

            }

        }

        // The listeners only touch the ringtone, timer and audio manager when tapped, by which
        // time playRingTone below has assigned them.
        setButtonListeners()
        //Play the ringtone
        playRingTone()

        //Bind Data with relevant views
        bindDataWithViews()

        Answers.getInstance()
            .logContentView(ContentViewEvent().putContentName("CallerUIActivity - Call screen"))
    }

    private fun setButtonListeners() {

        //Buttons to answer or finish a call
        val acceptCallButton = findViewById<Button>(R.id.answerButton)
        acceptCallButton?.setOnClickListener {
            //First stop the ringtone
            if (defaultRingtone.isPlaying) {
                defaultRingtone.stop()
            }
            ringToneTimer.cancel()

            // Clears the text before the counter's first tick replaces it.
            findViewById<TextView>(R.id.timerTextView)?.text = ""
            //Start the timer to simulate a call
            callAcceptedTimer = object : CountDownTimer(120000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Converts remaining time into elapsed time: with 45000 ms left, elapsed is
                    // 75000 ms, giving 1 minute and 75 - 60 = 15 seconds, shown as "01 : 15 ".
                    val elapsedTime = 120000 - millisUntilFinished
                    findViewById<TextView>(R.id.timerTextView).text =
                        String.format(
                            Locale.US,
                            "%02d : %02d ",
                            TimeUnit.MILLISECONDS.toMinutes(elapsedTime),
                            TimeUnit.MILLISECONDS.toSeconds(elapsedTime) -
                                    TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(
                                            elapsedTime
                                        )
                                    )
                        )
                }

                // Runs when the simulated call reaches 120 seconds without being ended.
                override fun onFinish() {
                    //Stop the timer
                    callAcceptedTimer.cancel()

                    //Return the audio to its normal state
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0)

                    //Close the calling Screen
                    closeCallingScreen()
                }
            }.start()

            // Switches the mute and speaker icons to their in-call panel look.
            findViewById<ImageView>(R.id.muteImageView)?.background =
                ContextCompat.getDrawable(this, R.drawable.incall_panel_mute)
            findViewById<ImageView>(R.id.loudSpeakerImageView)?.background =
                ContextCompat.getDrawable(this, R.drawable.incall_panel_speaker)

            // INVISIBLE keeps the accept group's space in the layout while the end call controls
            // appear.
            findViewById<Group>(R.id.acceptCallGroup).visibility = View.INVISIBLE
            findViewById<Group>(R.id.endCallGroup).visibility = View.VISIBLE
        }
        val declineCallButton = findViewById<Button>(R.id.declineButton)
        // Rejecting the call leaves immediately, with no ad.
        declineCallButton?.setOnClickListener {
            //First stop the ringtone
            if (defaultRingtone.isPlaying) {
                defaultRingtone.stop()
            }
            ringToneTimer.cancel()

            //return the audio to its normal state
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0)

            closeCallingScreen()
        }
        val endCallButton = findViewById<Button>(R.id.endCallButton)
        // Used after answering, so callAcceptedTimer has been assigned by the time this runs.
        endCallButton?.setOnClickListener {
            //Stop the ringtone timer
            ringToneTimer.cancel()

            //Stop the call accepted timer
            callAcceptedTimer.cancel()

            //Return the audio to its normal state
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0)
            // The ad is shown at most once, and only if it has finished loading; otherwise the
            // screen closes now.
            if (!isAdShown && interstitialAd.isLoaded) {
                showInterstitialAd()
            } else {
                closeCallingScreen()
            }
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity in the task, and finish
     * removes this screen as well.
     */
    internal fun closeCallingScreen() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    private fun showInterstitialAd() {
        interstitialAd.show()
    }

    private fun playRingTone() {
        //Remember the current volume and raise it to the maximum
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The previous music volume is saved before being raised to maximum. Decline, end call,
        // back, ring timeout and the end of the answered call all write it back.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Flags 0 changes the volume without showing the system volume panel.
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            0
        )

        //Play the ringtone
        val ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
        // Uses the user's current default ringtone, looked up from the URI above.
        defaultRingtone = RingtoneManager.getRingtone(applicationContext, ringtoneUri)
        defaultRingtone.play()
        // Rings for 20 seconds; onTick does nothing and onFinish treats the call as missed,
        // restoring the volume and closing.
        ringToneTimer = object : CountDownTimer(20000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                if (defaultRingtone.isPlaying) {
                    defaultRingtone.stop()
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0)
                closeCallingScreen()
            }
        }.start()

    }

    /**
     * Reads the contact extras and the photo source, then fills the operator, name, number and
     * photo views.
     */
    private fun bindDataWithViews() {
        //Set operator name
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Shows the network operator name reported by the telephony service.
        findViewById<TextView>(R.id.operatorTextView).text = tm.networkOperatorName

        val contactName = intent?.getStringExtra(IntentConstants.CONTACT_NAME)
        val contactNumber = intent?.getStringExtra(IntentConstants.CONTACT_NUMBER)
        val retrievedFrom = intent?.getStringExtra(IntentConstants.RETRIEVED_FROM)
        var bitmap: Bitmap? = null
        // For MEDIA_STORE, the photo id is used as a contact id. The photo blob is read from
        // that contact's photo directory. If there is no row or no id, bitmap stays null.
        if (retrievedFrom == IntentConstants.MEDIA_STORE) {
            val contactImageId = intent.getStringExtra(IntentConstants.CONTACT_PHOTO_ID)
            if (contactImageId != null) {
                // The photo id extra must be a decimal number, because toLong parses it as the
                // contact id.
                val contact =
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactImageId.toLong())
                val photo = Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)
                // The projection has only the PHOTO column, so the blob is read from index 0.
                val photoCursor = contentResolver.query(photo, arrayOf(ContactsContract.Contacts.Photo.PHOTO), null, null, null)
                if (photoCursor != null) {
                    if (photoCursor.moveToFirst()) {
                        val data = photoCursor.getBlob(0)
                        val photograph = ByteArrayInputStream(data)
                        bitmap = BitmapFactory.decodeStream(photograph)
                    }
                    // The cursor is closed whether or not a row was found.
                    photoCursor.close()
                }
            }
        } else {
            val contactImagePath = intent.getStringExtra(IntentConstants.CONTACT_PHOTO_PATH)
            // Null or empty paths are skipped; decodeFile returns null for a file it cannot
            // decode.
            if (contactImagePath != null && contactImagePath.isNotEmpty()) {
                bitmap = BitmapFactory.decodeFile(File(contactImagePath).absolutePath)

            }
        }

        // With no bitmap, the image view keeps whatever the layout gave it.
        if (bitmap != null) {
            findViewById<ImageView>(R.id.contactImageView)?.setImageBitmap(bitmap)
        }
        // Name and number are set even when the extras are missing, leaving the text views empty.
        findViewById<TextView>(R.id.nameTextView)?.text = contactName
        findViewById<TextView>(R.id.numberTextView)?.text = contactNumber

    }

    /**
     * Stops both timers and the ringtone and restores the volume, so nothing keeps running after
     * the screen is gone.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //Stop the ringtone timer
        ringToneTimer.cancel()

        //Stop the call accepted timer, which exists once the call is answered
        if (::callAcceptedTimer.isInitialized) {
            callAcceptedTimer.cancel()
        }

        //Stop ringtone is it is playing
        if (defaultRingtone.isPlaying) {
            defaultRingtone.stop()
        }

        //Restore the original volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0)

        finish()
    }

    /**
     * Either volume key silences the ringing and cancels the 20-second timeout, like a real phone,
     * but the screen stays open. Returning true consumes the key, so the stream volume is not
     * changed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP -> {
                //Stop the ringtone timer
                ringToneTimer.cancel()

                //Stop ringtone is it is playing
                if (defaultRingtone.isPlaying) {
                    defaultRingtone.stop()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Wraps the base context so that views inflated by this activity go through ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
