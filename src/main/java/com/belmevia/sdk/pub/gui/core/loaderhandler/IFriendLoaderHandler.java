package com.belmevia.sdk.pub.gui.core.loaderhandler;

/** Loads the friends list into an adapter of type A. */
public interface IFriendLoaderHandler<A> extends ILoaderHandler {
	/** Loads only the friends whose name holds query; null or empty: all. */
	void setFilterQuery(String query);
}
