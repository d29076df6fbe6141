package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** The call bar of a running call: the SDK's screen, opened by SCStartControl. */
public class SCCallbarFragmentActivity extends SCBaseFragmentActivity {
}
