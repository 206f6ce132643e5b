/*
 * Host (Robolectric): the app's Application as the runs create it. Robolectric leaves the
 * manifest's content providers uninstalled; a device installs them before Application.onCreate,
 * and the libraries start through them (FirebaseInitProvider, WorkManagerInitializer). This does
 * the same, then runs the app's own onCreate.
 */
package com.garnevan.stubs;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.impl.WorkManagerImpl;

import com.garnevan.data.MyApplicationClass;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

public class HostApplication extends MyApplicationClass {
	@Override
	public void onCreate() {
		// each run is a new process on a device: drop the WorkManager of the run before
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
		try {
			ProviderInfo[] providers = getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
			for (ProviderInfo info : providers) {
				ContentProvider provider = (ContentProvider) Class.forName(info.name)
						.getDeclaredConstructor().newInstance();
				provider.attachInfo(this, info);
				ShadowContentResolver.registerProviderInternal(info.authority, provider);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
