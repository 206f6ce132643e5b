/*
 * Host shadow (Robolectric): WebView loads nothing under Robolectric, and its shadow drops
 * postUrl. This one records the posted URL and body, so a run can read the page that a screen
 * posted.
 */
package com.garnevan.stubs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
	private String lastPostedUrl;
	private byte[] lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		lastPostedUrl = url;
		lastPostData = postData;
	}

	public String getLastPostedUrl() {
		return lastPostedUrl;
	}

	public String getLastPostedBody() {
		return lastPostData == null ? null : new String(lastPostData);
	}
}
