/*
 * Called when the player presses OK in IFMessageDialog.
 */
package com.garlavel.dialog;

public interface IFMessageDialogListener {
    void onConfirm();
}
