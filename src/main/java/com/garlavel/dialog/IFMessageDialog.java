/*
 * Shows a one-button message dialog and reports the button press to an optional listener.
 */
package com.garlavel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class IFMessageDialog {

    /**
     * Shows the message with one confirm button; the dialog can't be cancelled.
     */
    public static void showMessage(Context context, String message, final IFMessageDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed; the press then only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
