/*
 * Tests the consent dialog that PrivacyDialog.showExit opens, on a fixed 360x640 dp xxhdpi screen,
 * so the pixel sizes in assertions are exact. setUp clears the PrivacyURLManager singleton and
 * gives it four URLs before building an activity. The show helper opens the dialog with a listener
 * that records acceptance, then drains the looper and returns the latest dialog for the tests to
 * inspect.
 */
package com.garlavel.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlavel.privacy.view.PrivacyDialog;
import com.garlavel.privacy.view.PrivacyDialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PrivacyDialogTest
{
    /**
     * Index 0 records that onAccept ran; index 1 records whether the consent dialog was still
     * showing while it ran.
     */
    private final boolean[] accepted = new boolean[2];
    private Activity activity;
    
    @Before
    public void setUp()
    {
        // Cleared so each test starts from these four URLs, given in the same order as URLType's
        // user, privacy, kids user and kids privacy.
        PrivacyURLManager.instance = null;
        PrivacyURLManager.getInstance().setURLs("https://example.com/user", "https://example.com/privacy",
                "https://example.com/kids-user", "https://example.com/kids-privacy");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }
    
    private Dialog show()
    {
        PrivacyDialog.showExit(activity, new PrivacyDialogListener()
        {
            @Override
            public void onAccept()
            {
                accepted[0] = true;
                // Read inside the callback, which shows whether the listener fires before the
                // dialog is dismissed.
                accepted[1] = ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Showing the dialog is posted work, so the looper has to drain before getLatestDialog
        // returns it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
    
    private String text(int id)
    {
        return activity.getString(id);
    }
    
    @Test
    public void showExitShowsSquareConsentAndAcceptCloses()
    {
        Dialog dialog = show();
        assertTrue(dialog instanceof PrivacyDialog);
        // 1080x1920 px at density 3: 1080 - 2*45 = 990, scroll 990 - 420 = 570.
        ViewGroup.LayoutParams root = dialog.findViewById(R.id.garlavel_privacy_root).getLayoutParams();
        assertEquals(990, root.width);
        assertEquals(990, root.height);
        assertEquals(570, dialog.findViewById(R.id.content_scroll).getLayoutParams().height);
        
        TextView content = dialog.findViewById(R.id.garlavel_privacy_policy_content);
        // The content is six strings joined in a fixed order: the intro, the two adult links with
        // their descriptions, the two kids links with theirs, and the closing text.
        assertEquals(text(R.string.garlavel_privacy_content_before) + text(R.string.privacy_user_protocol)
                + text(R.string.privacy_description) + text(R.string.privacy_kids_user_protocol)
                + text(R.string.privacy_kids_description) + text(R.string.garlavel_privacy_content_after),
                content.getText().toString());
        
        dialog.findViewById(R.id.garlavel_privacy_policy_accept).performClick();
        assertTrue(accepted[0]);
        // onAccept runs while the dialog is still showing, and the dialog is dismissed afterwards.
        assertTrue(accepted[1]);
        assertFalse(dialog.isShowing());
    }
    
    @Test
    public void eachLinkOpensItsPageInLinkColour()
    {
        Dialog dialog = show();
        TextView content = dialog.findViewById(R.id.garlavel_privacy_policy_content);
        Spanned text = (Spanned)content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Expected in the order the links appear in the text.
        URLType[] types = {URLType.USERPROTOCOL, URLType.PRIVACY, URLType.KIDS_USERPROTOCOL, URLType.KIDS_PRIVACY};
        int purple = activity.getResources().getColor(R.color.garlavel_color_purple);
        assertEquals(types.length, links.length);
        for (int i = 0; i < types.length; i++)
        {
            int start = text.getSpanStart(links[i]);
            // Several colour spans can cover a link's first character, so the last one returned
            // has to be the purple one.
            ForegroundColorSpan[] colour = text.getSpans(start, start + 1, ForegroundColorSpan.class);
            assertEquals(purple, colour[colour.length - 1].getForegroundColor());
            
            // Clicking a link opens a separate dialog whose content view's first child is a
            // WebView loaded with that link's URL.
            links[i].onClick(content);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog detail = ShadowDialog.getLatestDialog();
            assertTrue(detail.isShowing());
            WebView page = (WebView)((ViewGroup)detail.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(PrivacyURLManager.getInstance().getURLByType(types[i]), shadowOf(page).getLastLoadedUrl());
        }
    }
    
    @Test
    public void backKeyDoesNotCloseConsent()
    {
        Dialog dialog = show();
        // Sends both halves of the key press, since dialogs act on back at key up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }
}
