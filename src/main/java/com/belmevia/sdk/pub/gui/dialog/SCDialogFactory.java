package com.belmevia.sdk.pub.gui.dialog;

public class SCDialogFactory implements IDialogFactory {
}
