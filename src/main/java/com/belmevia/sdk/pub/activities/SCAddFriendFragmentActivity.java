package com.belmevia.sdk.pub.activities;

/**
 * Adding a friend: the SDK's screen, opened by SCStartControl. It is the invite screen in the
 * add-friend layout: the backend makes a registered user a friend and invites anyone else.
 */
public class SCAddFriendFragmentActivity extends SCInviteFragmentActivity {
}
