/*
 * Possible ways a dialog can end: no result, positive, negative, or closed.
 */
package com.jalnomex.app.avoo.ui.dialog;

public enum DialogResult {
    None,
    Positive,
    Negative,
    Close
}
