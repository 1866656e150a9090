// Stand-in for the ad service's interstitial (not served): a load needs a connected network;
// show opens a plain placeholder dialog, and closing it dismisses the ad.
package com.duapps.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.NetworkUtils;

public class InterstitialAd {
    private final Context context;
    private InterstitialListener listener;
    private boolean ready;
    private Dialog dialog;

    /**
     * The placement id is dropped, so every placement gives the same placeholder ad.
     */
    public InterstitialAd(Context context, int placementId) {
        this.context = context;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = NetworkUtils.isNetworkAvailable();
        if (ready) {
            listener.onAdReceive();
        } else {
            listener.onAdFail(1000);
        }
    }

    public boolean isReadyToShow() {
        return ready;
    }

    /**
     * onAdClicked is never called, because the placeholder view has no click listener.
     */
    public void show() {
        ready = false;
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdDismissed());
        dialog.show();
        listener.onAdPresent();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
