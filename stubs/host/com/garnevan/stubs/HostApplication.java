/*
 * Host (Robolectric): the app's Application as the runs create it. Robolectric leaves the
 * manifest's content providers uninstalled; a device installs them before Application.onCreate,
 * and the libraries start through them (FirebaseInitProvider, WorkManagerInitializer). This does
 * the same, then runs the app's own onCreate. Runs in one JVM keep the libraries' static
 * instances, which a device's new process doesn't have: they are cleared first.
 */
package com.garnevan.stubs;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.work.impl.WorkManagerImpl;

import com.garnevan.data.MyApplicationClass;
import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

public class HostApplication extends MyApplicationClass {
	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		FirebaseApp.clearInstancesForTest();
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
