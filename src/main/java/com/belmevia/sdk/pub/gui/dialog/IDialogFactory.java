package com.belmevia.sdk.pub.gui.dialog;

/** Makes the SDK's dialogs. */
public interface IDialogFactory {
}
