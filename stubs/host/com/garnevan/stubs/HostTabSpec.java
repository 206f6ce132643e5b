/*
 * Host shadow (Robolectric), see HostTabHost: the real TabHost.TabSpec runs.
 */
package com.garnevan.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
