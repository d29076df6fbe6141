package com.belmevia.sdk.pub.fragments.communication;

/** What the friends screen offers its activity; the screen registers itself through its Callbacks. */
public interface IFriendsFragmentCommunictation {
}
