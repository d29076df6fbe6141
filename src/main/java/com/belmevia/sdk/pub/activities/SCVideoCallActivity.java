package com.belmevia.sdk.pub.activities;

/** The video call screen. */
public class SCVideoCallActivity extends SCBaseActivity {
}
