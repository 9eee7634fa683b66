package com.telvadex.fakecaller.workers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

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

        val number = workerParameters.inputData.getString("contact_number")
        val name = workerParameters.inputData.getString("contact_name")
        val msg = workerParameters.inputData.getString("fake_message")

        // Name, number and message must all be present. A missing one throws here, so no
        // notification is posted and the work fails.
        NotificationUtils.createNotification(context, name!!, number!!, msg!!)

        return Result.success()
    }
}
