package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** Inviting a friend: the SDK's screen, opened by SCStartControl. */
public class SCInviteFragmentActivity extends SCBaseFragmentActivity {
}
