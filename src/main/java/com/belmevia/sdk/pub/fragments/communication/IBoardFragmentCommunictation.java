package com.belmevia.sdk.pub.fragments.communication;

/** What the board screen offers its activity; the screen registers itself through its Callbacks. */
public interface IBoardFragmentCommunictation {
}
