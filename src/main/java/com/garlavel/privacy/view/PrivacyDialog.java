/*
 * Shows a modal privacy-consent dialog whose text mixes plain paragraphs with four tappable links,
 * each opening a PrivacyDetailDialog for a URL looked up at tap time. onCreate inflates the
 * layout, blocks the back key, builds the linked text, wires both buttons to one shared click
 * listener, and then sizes the panel as a square. Accepting calls the listener's onAccept and
 * dismisses the dialog. Refusing ends the whole process instead of returning a result.
 */
package com.garlavel.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlavel.IFDeviceInfoUtil;
import com.garlavel.privacy.PrivacyURLManager;
import com.garlavel.privacy.R;
import com.garlavel.privacy.URLType;

public class PrivacyDialog extends Dialog
{
    /**
     * Optional callback; it may be null, and the accept path checks for that before calling it.
     */
    private PrivacyDialogListener listener = null;
    private Context context = null;
    
    /**
     * One listener serves both buttons and tells them apart by view id; any other id does nothing.
     */
    View.OnClickListener btnListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.garlavel_privacy_policy_accept)
            {
                if (listener != null)
                {
                    // The listener runs before dismiss(), so it sees the dialog still showing.
                    listener.onAccept();
                }
                PrivacyDialog.this.dismiss();
                
            }
            else if (id == R.id.garlavel_privacy_policy_refuse)
            {
                // Refusal has no callback: the process is killed and System.exit(0) follows, so
                // nothing after this runs.
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    };
    
    /**
     * The style is passed to Dialog's themed constructor; the context is kept for resource lookups
     * and for opening detail dialogs.
     */
    public PrivacyDialog(Context context, PrivacyDialogListener listener)
    {
        super(context, R.style.garlavel_privacy_dialog_style);
        this.listener = listener;
        this.context = context;
    }
    
    public static void showExit(Context context, PrivacyDialogListener listener)
    {
        PrivacyDialog dialog = new PrivacyDialog(context, listener);
        // The same style resource is used as the window animation style.
        dialog.getWindow().setWindowAnimations(R.style.garlavel_privacy_dialog_style);
        dialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById below, or those lookups return
        // null.
        setContentView(R.layout.garlavel_privacy_dialog);
        // Installed during onCreate, so the back key is blocked from the first frame.
        setCanotBackPress();
        initClickText();
        
        TextView enterBtn = findViewById(R.id.garlavel_privacy_policy_accept);
        TextView cancelBtn = findViewById(R.id.garlavel_privacy_policy_refuse);
        
        enterBtn.setOnClickListener(btnListener);
        cancelBtn.setOnClickListener(btnListener);
        
        // Runs last, after the layout is inflated, because it edits the params of views found by
        // id.
        calcViewSize();
    }
    
    private void calcViewSize()
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The side is the shorter screen edge minus twice the 15-unit margin from dp2px. For
        // example, on a 1080x2340 screen where dp2px returns 45, size = 1080 - 90 = 990.
        int size = Math.min(dm.widthPixels, dm.heightPixels)
                - 2 * (int)IFDeviceInfoUtil.dp2px(context, 15);
        RelativeLayout root = findViewById(R.id.garlavel_privacy_root);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Width and height get the same value, so the root is a square that fits the narrower
        // edge.
        params.width = size;
        params.height = size;
        root.setLayoutParams(params);
        
        int topViewHeight = (int)IFDeviceInfoUtil.dp2px(context, 140);
        ScrollView scrollLayout = findViewById(R.id.content_scroll);
        ViewGroup.LayoutParams scrollParams = scrollLayout.getLayoutParams();
        // The scroll area gets what is left after the 140-unit top part. With size 990 and a top
        // height of 420, it is 570 pixels tall, and longer text scrolls inside it.
        scrollParams.height = size - topViewHeight;
        scrollLayout.setLayoutParams(scrollParams);
        
    }
    
    private void initClickText()
    {
        
        // The text is built by appending five spans in a fixed order: intro, user protocol,
        // privacy, kids user protocol, kids privacy, closing text. The order of the append calls
        // is the reading order.
        TextView policyText = findViewById(R.id.garlavel_privacy_policy_content);
        int colorText = context.getResources().getColor(R.color.garlavel_color_privacy_text);
        
        SpannableString contentBefore = new SpannableString(context.getResources().getText(R.string.garlavel_privacy_content_before));
        contentBefore.setSpan(new ForegroundColorSpan(colorText), 0, contentBefore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.append(contentBefore);
        int colorLink = context.getResources().getColor(R.color.garlavel_color_purple);
        
        SpannableString userProtocol = new SpannableString(context.getString(R.string.privacy_user_protocol));
        // The URL is fetched from PrivacyURLManager when the link is tapped, not when the dialog
        // is built, so it reflects whatever the manager holds at that moment.
        userProtocol.setSpan(new ClickableSpan()
        {// 设置文字的点击事件
            @Override
            public void onClick(View view)
            {
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.USERPROTOCOL);
                PrivacyDetailDialog.showDetail(context, url);
            }
        },
                0,
                userProtocol.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link span covers its whole string, from 0 to length, so the entire phrase is
        // tappable and tinted.
        userProtocol.setSpan(new ForegroundColorSpan(colorLink), 0, userProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.append(userProtocol);
        
        SpannableString privacyDescription = new SpannableString(context.getString(R.string.privacy_description));
        privacyDescription.setSpan(new ClickableSpan()
        {// 设置文字的点击事件
            @Override
            public void onClick(View view)
            {
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.PRIVACY);
                PrivacyDetailDialog.showDetail(context, url);
            }
        },
                0,
                privacyDescription.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyDescription.setSpan(new ForegroundColorSpan(colorLink), 0, privacyDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.append(privacyDescription);
        
        SpannableString kidsUserProtocol = new SpannableString(context.getString(R.string.privacy_kids_user_protocol));
        kidsUserProtocol.setSpan(new ClickableSpan()
        {// 设置文字的点击事件
            @Override
            public void onClick(View view)
            {
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_USERPROTOCOL);
                PrivacyDetailDialog.showDetail(context, url);
            }
        },
                0,
                kidsUserProtocol.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kidsUserProtocol.setSpan(new ForegroundColorSpan(colorLink), 0, kidsUserProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.append(kidsUserProtocol);
        
        SpannableString kidsPrivacyDescription = new SpannableString(context.getString(R.string.privacy_kids_description));
        kidsPrivacyDescription.setSpan(new ClickableSpan()
        {// 设置文字的点击事件
            @Override
            public void onClick(View view)
            {
                String url = PrivacyURLManager.getInstance().getURLByType(URLType.KIDS_PRIVACY);
                PrivacyDetailDialog.showDetail(context, url);
            }
        },
                0,
                kidsPrivacyDescription.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kidsPrivacyDescription.setSpan(new ForegroundColorSpan(colorLink), 0, kidsPrivacyDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.append(kidsPrivacyDescription);
        
        SpannableString contentAfter = new SpannableString(context.getResources().getText(R.string.garlavel_privacy_content_after));
        contentAfter.setSpan(new ForegroundColorSpan(colorText), 0, contentAfter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.append(contentAfter);
        
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpans, and none
        // of the four links would respond.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Public and callable again; each call replaces the dialog's single key listener.
     */
    public void setCanotBackPress()
    {
        setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returning true for the back key's up event consumes it before Dialog's own key
                // handling, so back does not cancel the dialog. The down event and all other keys
                // return false and go through normally.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP))
                    return true;
                return false;
            }
        });
    }
}
