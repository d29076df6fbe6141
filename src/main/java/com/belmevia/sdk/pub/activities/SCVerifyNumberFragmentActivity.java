package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** Verifying the user's phone number: the SDK's screen, opened by SCStartControl. */
public class SCVerifyNumberFragmentActivity extends SCBaseFragmentActivity {
}
