/*
 * Schedules the two kinds of delayed jobs. Each method packs its arguments into WorkManager input
 * Data under IntentConstants keys, builds a one-time request delayed by the given minutes, and
 * enqueues it under a fixed unique name. Because the policy is APPEND, a new request is chained
 * after unfinished work with the same name instead of replacing it.
 */
package com.telvadex.fakecaller.workmanager

import android.content.Context

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.telvadex.fakecaller.constants.IntentConstants
import com.telvadex.fakecaller.workers.CallUIActivityWorker
import com.telvadex.fakecaller.workers.MessengerUIActivityWorker

import java.util.concurrent.TimeUnit

class MyWorkManager {
    companion object {
        private const val callerWorkTag = "FAKE_CALLER_TIMER"
        private const val messengerWorkTag = "FAKE_MESSENGER_TIMER"

        fun startCallerWorkManager(
            contactNumber: String,
            name: String,
            selectedImagePath: String?,
            contactId: String?,
            minutes: Int,
            context: Context,
            retrievedFrom: String
        ) {

            // run returns the result of the last putString, which is the same Builder, so build()
            // can be called on inputData below.
            val inputData = Data.Builder()
                .run {
                    putString(IntentConstants.CONTACT_NUMBER, contactNumber)
                    putString(IntentConstants.CONTACT_NAME, name)
                    putString(IntentConstants.RETRIEVED_FROM, retrievedFrom)
                    putString(IntentConstants.CONTACT_PHOTO_PATH, selectedImagePath)
                    putString(IntentConstants.CONTACT_PHOTO_ID, contactId)
                }

            // The product is computed as Int before widening: 5 minutes gives 5*60*1000 = 300000
            // ms, and minutes must stay at or below 35791 for the result to fit in an Int.
            val workRequest = OneTimeWorkRequestBuilder<CallUIActivityWorker>()
                .setInitialDelay(
                    (minutes * 60 * 1000).toLong(),
                    TimeUnit.MILLISECONDS
                ).setInputData(inputData.build())
                .addTag(callerWorkTag)
                .build()

            // With APPEND this request becomes a successor of any unfinished work under this name,
            // runs only after that work completes, and is failed or cancelled along with it if a
            // predecessor fails or is cancelled.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    callerWorkTag,
                    ExistingWorkPolicy.APPEND,
                    workRequest
                )
        }

        fun startMessengerWorkManager(
            context: Context,
            name: String,
            number: String,
            msg: String,
            minutes: Int
        ) {
            val inputData = Data.Builder()
                .run {
                    putString(IntentConstants.CONTACT_NUMBER, number)
                    putString(IntentConstants.CONTACT_NAME, name)
                    putString(IntentConstants.MESSAGE, msg)
                }

            val workRequest = OneTimeWorkRequestBuilder<MessengerUIActivityWorker>()
                .setInitialDelay(
                    (minutes * 60 * 1000).toLong(),
                    TimeUnit.MILLISECONDS
                ).setInputData(inputData.build())
                .addTag(messengerWorkTag)
                .build()

            // Messages use their own unique name, so their chain is independent of the caller
            // chain.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    messengerWorkTag,
                    ExistingWorkPolicy.APPEND,
                    workRequest
                )
        }
    }
}
