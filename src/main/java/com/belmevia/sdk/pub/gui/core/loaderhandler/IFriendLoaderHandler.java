package com.belmevia.sdk.pub.gui.core.loaderhandler;

/** Loads the friends list into an adapter of type A. */
public interface IFriendLoaderHandler<A> extends ILoaderHandler {
}
