/*
 * Runs as a scheduled background job that logs an analytics event and passes the stored contact
 * name, number and message text to NotificationUtils.createNotification.
 */
package com.telvadex.fakecaller.workers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.telvadex.fakecaller.constants.IntentConstants
import com.telvadex.fakecaller.utils.NotificationUtils
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent

class MessengerUIActivityWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    private val context: Context = appContext
    private val workerParameters: WorkerParameters = workerParams
    override fun doWork(): Result {
        Answers.getInstance().logContentView(
            ContentViewEvent()
                .putContentName("MessengerUIActivityWorker run")
        )

        val number = workerParameters.inputData.getString(IntentConstants.CONTACT_NUMBER)
        val name = workerParameters.inputData.getString(IntentConstants.CONTACT_NAME)
        val msg = workerParameters.inputData.getString(IntentConstants.MESSAGE)

        // Each !! throws if its key is missing, failing the work; startMessengerWorkManager always
        // stores all three as non-null strings, so work enqueued through it passes.
        NotificationUtils.createNotification(context, name!!, number!!, msg!!)

        return Result.success()
    }
}
