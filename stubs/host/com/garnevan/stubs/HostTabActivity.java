/*
 * Host shadow (Robolectric), see HostTabHost: the real TabActivity runs, so its TabHost is the
 * one in the layout.
 */
package com.garnevan.stubs;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {
}
