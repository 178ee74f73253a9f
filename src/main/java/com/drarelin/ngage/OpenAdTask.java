/*
 * Takes the three URLs from AdState and builds a full-screen Dialog on the host's activity: a
 * FrameLayout with the web view filling it and a close image over it at the top right. A finger
 * lift on the ad loads the tap URL in that same web view and hands the store URL to the host's
 * openLink.
 */
package com.drarelin.ngage;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the interstitial on the UI thread: a full screen web view of the ad page with a close button.
 * A tap on the ad follows the tap URL and opens the store link.
 */
final class OpenAdTask implements Runnable
{
    final AdState state;

    OpenAdTask(AdState state)
    {
        this.state = state;
    }

    @Override
    public final void run()
    {
        Activity activity = state.host.activity;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final WebView ad = new WebView(activity);
        ad.loadUrl(state.webViewUrl);
        ad.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    ad.loadUrl(state.tapUrl);
                    state.host.openLink(state.googlePlayUrl);
                }
                // Returning true consumes every touch, so the page gets no clicks or scrolling of
                // its own, and each lift repeats both steps.
                return true;
            }
        });

        ImageView close = new ImageView(activity);
        close.setImageResource(R.drawable.ngage_close);
        close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        FrameLayout frame = new FrameLayout(activity);
        frame.addView(ad);
        // It is added second, so it lies above the web view and stays tappable.
        frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(frame);
        dialog.show();
    }
}
