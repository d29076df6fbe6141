/*
 * Gives a loader handler the Context it builds loaders and adapters with.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.Context;

/** The activity a list's loader runs for. */
public interface ILoaderHandlerContext {
	Context getLoaderContext();
}
