package com.telvadex.fakecaller.workers

import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.telvadex.fakecaller.activities.CallerUIActivity
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent

class CallUIActivityWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    private val context: Context = appContext
    private val workerParameters: WorkerParameters = workerParams
    override fun doWork(): Result {
        Answers.getInstance().logContentView(
            ContentViewEvent()
                .putContentName("CallUIActivityWorker run")
        )

        // Keys must match those written by MyWorkManager. A missing key yields null, and that null
        // is passed on as the extra.
        val number = workerParameters.inputData.getString("contact_number")
        val name = workerParameters.inputData.getString("contact_name")
        val photoPath = workerParameters.inputData.getString("contact_photo_path")
        val photoId = workerParameters.inputData.getString("contact_photo_id")
        val retrievedFrom = workerParameters.inputData.getString("retrieved_From")

        val intent = Intent(context, CallerUIActivity::class.java)
        intent.putExtra("contact_number", number)
        intent.putExtra("contact_name", name)
        intent.putExtra("contact_photo_path", photoPath)
        intent.putExtra("contact_photo_id", photoId)
        intent.putExtra("retrieved_From", retrievedFrom)
        // A worker's context is not an activity, so starting an activity from it needs NEW_TASK.
        // Assigning flags replaces any earlier ones, so CLEAR_TOP is added afterwards.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)

        return Result.success()
    }
}
