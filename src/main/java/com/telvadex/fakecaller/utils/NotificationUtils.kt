/*
 * Posts a local notification showing a message from a given sender. Tapping it opens
 * MessengerUIActivity with the same name, number and text. createNotification builds the tap
 * intent, registers the channel on Android O and later, and then builds and shows the
 * notification.
 */
package com.telvadex.fakecaller.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.telvadex.fakecaller.R
import com.telvadex.fakecaller.activities.MessengerUIActivity
import com.telvadex.fakecaller.constants.IntentConstants

class NotificationUtils {

    companion object {

        private const val channelId = "fake_messaging_channel_id"
        private const val channelName = "fake_messaging_channel_name"
        private const val channelDescription = "fake_messaging_notifications"
        private var channelImportance = NotificationManager.IMPORTANCE_DEFAULT
        /**
         * Fixed id used for every notification posted here, so a new call replaces the
         * notification already shown instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 888

        fun createNotification (
            context: Context,
            name: String,
            number: String,
            message: String
        ) {

            val ctx = context.applicationContext

            val intent = Intent(context, MessengerUIActivity::class.java)
            intent.putExtra(IntentConstants.CONTACT_NAME, name)
            intent.putExtra(IntentConstants.CONTACT_NUMBER, number)
            intent.putExtra(IntentConstants.MESSAGE, message)
            // NEW_TASK lets the activity start from a non-activity context, and together with
            // CLEAR_TASK it clears any existing task so the messenger screen opens fresh.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
            // overwrite its extras with the latest name, number and message.
            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(
                    ctx,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            // Channels exist only from API 26 on. Creating a channel again with an existing id
            // leaves a single channel, so this runs on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelId,
                    channelName,
                    channelImportance)
                notificationChannel.description = channelDescription
                notificationChannel.enableVibration(true)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE)
                            as NotificationManager
                notificationManager.createNotificationChannel(notificationChannel)
            }

            // An empty name shows as "Unknown" only in the title, while the tap intent still
            // carries the empty name.
            val senderName = if (name.isEmpty()) "Unknown" else name

            val builder = NotificationCompat.Builder(ctx, channelId)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(senderName)
                .setContentIntent(pendingIntent)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)

            // On O and later the channel importance decides how the notification is presented;
            // this priority matters on devices below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.priority = NotificationCompat.PRIORITY_HIGH
            }

            val notification = builder.build()

            val notificationManager = NotificationManagerCompat.from(ctx)
            notificationManager.notify(NOTIFICATION_ID, notification)
        }

    }

}
