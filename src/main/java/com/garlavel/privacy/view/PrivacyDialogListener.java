/*
 * Called when the player accepts the consent dialog. MainActivity then starts payment and ads.
 */
package com.garlavel.privacy.view;

public interface PrivacyDialogListener
{
    void onAccept();
}
