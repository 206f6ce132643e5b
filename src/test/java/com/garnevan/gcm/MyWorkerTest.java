/*
 * Checks, under Robolectric, that a one-time MyWorker request enqueued through WorkManager for the
 * test application reaches the SUCCEEDED state, polling its state until it does.
 */
package com.garnevan.gcm;

import static org.junit.Assert.assertTrue;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garnevan.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWorkerTest {
	@Test
	public void enqueuedWorkSucceeds() {
		WorkManager wm = WorkManager.getInstance(RuntimeEnvironment.getApplication());
		OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
		wm.enqueue(work);
		// The poll returns false whenever the work info future cannot be read, so a lookup
		// exception counts as not finished yet instead of failing the test at once.
		assertTrue(AppRun.waitFor(() -> {
			try {
				return wm.getWorkInfoById(work.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
