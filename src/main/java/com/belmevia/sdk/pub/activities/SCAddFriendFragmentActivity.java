package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** Adding a friend: the SDK's screen, opened by SCStartControl. */
public class SCAddFriendFragmentActivity extends SCBaseFragmentActivity {
}
