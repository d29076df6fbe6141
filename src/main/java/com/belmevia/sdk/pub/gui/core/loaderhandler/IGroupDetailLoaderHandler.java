package com.belmevia.sdk.pub.gui.core.loaderhandler;

/** Loads a group's members into an adapter of type A. */
public interface IGroupDetailLoaderHandler<A> extends ILoaderHandler {
}
