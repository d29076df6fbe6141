package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** A conversation (the board of one user): the SDK's screen, opened by SCStartControl. */
public class SCBoardFragmentActivity extends SCBaseFragmentActivity {
}
