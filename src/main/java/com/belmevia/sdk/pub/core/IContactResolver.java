package com.belmevia.sdk.pub.core;

public interface IContactResolver {
}
