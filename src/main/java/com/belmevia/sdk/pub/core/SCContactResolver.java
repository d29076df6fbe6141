package com.belmevia.sdk.pub.core;

public class SCContactResolver implements IContactResolver {
}
