/*
 * The two outcomes of an exit prompt: the player cancels or leaves.
 */
package com.garlavel.dialog;

public interface IFExitListener {
    void onCancel();

    void onExit();
}
