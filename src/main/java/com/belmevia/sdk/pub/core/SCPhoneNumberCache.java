package com.belmevia.sdk.pub.core;

public class SCPhoneNumberCache implements IPhoneNumberCache {
}
