package com.garlavel.privacy.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one policy page in a WebView over most of the screen; back or a touch outside closes it.
 */
public class PrivacyDetailDialog
{
    public static void showDetail(Context context, String url)
    {
        WebView webView = new WebView(context);
        // Without a client, redirects and links would leave the dialog for the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dialog.getWindow().setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 8 / 10);
    }
}
