package com.garnevan.view.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garnevan.R;

/**
 * Asks before leaving a tab screen. isEnd is false while the prompt is open, so a second back
 * press does not open another one.
 */
public class FinishAction {
	public static boolean isEnd = true;

	public void finishAction(Context context) {
		if (!isEnd)
			return;
		isEnd = false;

		final Activity activity = (Activity) context;
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.Goodbye))
				.setPositiveButton(activity.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// the tab host when there is one, else this screen
						Activity target = activity.getParent() != null ? activity.getParent() : activity;
						target.finish();
					}
				})
				.setNegativeButton(activity.getString(R.string.Cancel), null)
				.create();

		// any way of closing the prompt allows the next one
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				isEnd = true;
			}
		});
		dialog.show();
	}
}
