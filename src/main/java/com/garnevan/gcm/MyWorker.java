/*
 * WorkManager worker, enqueued by MyFirebaseMessagingService.scheduleJob, whose doWork writes one
 * debug log line and reports success, so WorkManager never retries it.
 */
package com.garnevan.gcm;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Worker that only logs when it is executed.
 */
public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";

    public MyWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");
        return Result.success();
    }
}
