package com.belmevia.sdk.pub.gui.core.controller;

public class SCViewDescriptionFactory implements IViewDescriptionFactory {
}
