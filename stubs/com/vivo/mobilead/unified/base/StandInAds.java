// Stand-in for the vivo ads SDK (an ad service that is not rebuilt).
// Not a class of the real SDK: what the stand-in ad objects share (posting answers, the
// placeholder view, the full-screen dialog). A placeholder is a solid colour with the word "Ad";
// it carries the tag "Ad", and its button (Close or Skip) carries its own text as tag.
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StandInAds {
    /** Code of the error that a start without app id or a load without position id answers. */
    public static final int NO_ID = 402;

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** null when the ad has a position id, else the error its load fails with. */
    public static VivoAdError missingId(AdParams params) {
        return params.positionId.isEmpty() ? new VivoAdError(NO_ID, "position id is empty") : null;
    }

    /** Fills root with the placeholder, at least wDp x hDp; button null means no button. */
    public static FrameLayout fill(FrameLayout root, int color, int wDp, int hDp, View.OnClickListener onClick,
            String button, View.OnClickListener onButton) {
        float density = root.getResources().getDisplayMetrics().density;
        root.setMinimumWidth((int) (wDp * density));
        root.setMinimumHeight((int) (hDp * density));
        root.setBackgroundColor(color);
        root.setTag("Ad");
        root.setOnClickListener(onClick);
        TextView text = new TextView(root.getContext());
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        root.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (button != null) {
            Button b = new Button(root.getContext());
            b.setText(button);
            b.setTag(button);
            b.setOnClickListener(onButton);
            root.addView(b, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        return root;
    }

    /** Opens a full-screen dialog with the placeholder and posts onShow; Close dismisses it, then runs onClose. */
    public static void showDialog(Activity activity, int color, View.OnClickListener onClick, Runnable onShow,
            final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(fill(new FrameLayout(activity), color, 0, 0, onClick, "Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        }));
        dialog.show();
        post(onShow);
    }

    /** Posts answer each time the view is attached to a window. */
    public static void onAttach(View view, final Runnable answer) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(answer);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void detach(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
