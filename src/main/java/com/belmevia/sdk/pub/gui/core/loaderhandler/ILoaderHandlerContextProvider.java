/*
 * SCBaseLoaderHandler calls getLoaderManager on each lifecycle call and getLoaderActivity whenever
 * it needs a Context.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.app.LoaderManager;

/** What a loader handler runs in: its activity and the loader manager (a fragment). */
public interface ILoaderHandlerContextProvider {
	ILoaderHandlerContext getLoaderActivity();
	LoaderManager getLoaderManager();
}
