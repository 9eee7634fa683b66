/*
 * Runs as a scheduled background job that logs an analytics event, copies the contact fields from
 * its input data into an intent and launches CallerUIActivity with it. The input keys and the
 * extra keys are the same IntentConstants names, so the activity reads exactly what the scheduler
 * stored.
 */
package com.telvadex.fakecaller.workers

import android.content.Context
import android.content.Intent

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.telvadex.fakecaller.activities.CallerUIActivity
import com.telvadex.fakecaller.constants.IntentConstants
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

        // getString returns null for any key that was not stored, and such a null is passed on
        // unchanged as an extra; the photo path and id can legitimately be null because
        // startCallerWorkManager accepts them as nullable.
        val number = workerParameters.inputData.getString(IntentConstants.CONTACT_NUMBER)
        val name = workerParameters.inputData.getString(IntentConstants.CONTACT_NAME)
        val photoPath = workerParameters.inputData.getString(IntentConstants.CONTACT_PHOTO_PATH)
        val photoId = workerParameters.inputData.getString(IntentConstants.CONTACT_PHOTO_ID)
        val retrievedFrom = workerParameters.inputData.getString(IntentConstants.RETRIEVED_FROM)

        val intent = Intent(context, CallerUIActivity::class.java)
        intent.putExtra(IntentConstants.CONTACT_NUMBER, number)
        intent.putExtra(IntentConstants.CONTACT_NAME, name)
        intent.putExtra(IntentConstants.CONTACT_PHOTO_PATH, photoPath)
        intent.putExtra(IntentConstants.CONTACT_PHOTO_ID, photoId)
        intent.putExtra(IntentConstants.RETRIEVED_FROM, retrievedFrom)
        // NEW_TASK is needed to start an activity from a non-activity context; it is assigned,
        // replacing any earlier flags, and CLEAR_TOP is then added so an existing CallerUIActivity
        // in that task is reused with the activities above it removed.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)

        // Success is reported as soon as startActivity returns.
        return Result.success()
    }
}
