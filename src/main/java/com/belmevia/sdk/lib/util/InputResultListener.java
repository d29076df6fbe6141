/*
 * Callback with a boolean outcome and the entered text.
 */
package com.belmevia.sdk.lib.util;

public interface InputResultListener {
	void onInputResult(boolean ok, String text);
}
