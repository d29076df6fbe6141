package com.belmevia.sdk.pub.core;

public class SCStartControl implements IStartControl {
}
