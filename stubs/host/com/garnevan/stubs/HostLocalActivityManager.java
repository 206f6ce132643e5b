/*
 * Host shadow (Robolectric): the real LocalActivityManager starts a tab's Activity through
 * ActivityThread, which Robolectric lacks. This one builds the Activity with Robolectric, with
 * the manager's parent as its getParent() and its window embedded in the parent's, once per id,
 * and pauses the page left and resumes the page shown, as a device runs a tab page.
 */
package com.garnevan.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
	@RealObject
	private LocalActivityManager realObject;
	private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = activities.get(id);
		if (id.equals(currentId))
			return controller.get().getWindow();
		if (currentId != null)
			activities.get(currentId).pause();
		currentId = id;
		if (controller == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent);
			Activity parent = ReflectionHelpers.getField(realObject, "mParent");
			shadowOf(controller.get()).setParent(parent);
			controller.get().getWindow().setContainer(parent.getWindow());
			activities.put(id, controller);
			// Not made visible on its own: the TabHost puts the page's window into its content.
			controller.create().start().postCreate(null).resume();
		} else {
			controller.resume();
		}
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.containsKey(id) ? activities.get(id).get() : null;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}
}
