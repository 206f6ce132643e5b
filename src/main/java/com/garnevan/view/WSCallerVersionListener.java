/*
 * Single-method callback that receives one boolean, isUpdateContents, from a response.
 */
package com.garnevan.view;

public interface WSCallerVersionListener {
	public void onGetResponse(boolean isUpdateContents);
}
