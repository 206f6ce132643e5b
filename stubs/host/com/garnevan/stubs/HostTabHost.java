/*
 * Host shadow (Robolectric): the app's tab screen runs as on a device. Robolectric's own
 * ShadowTabHost replaces TabHost's code and adds no tab indicators; this shadow implements
 * nothing, so the real TabHost runs.
 */
package com.garnevan.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
