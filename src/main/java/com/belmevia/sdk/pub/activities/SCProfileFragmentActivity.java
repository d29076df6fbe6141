package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** The user's profile: the SDK's screen, opened by SCStartControl. */
public class SCProfileFragmentActivity extends SCBaseFragmentActivity {
}
