// Stand-in for the ad service's banner (not served): a plain placeholder view, 320x50 dp;
// a load needs a connected network.
package com.duapps.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.NetworkUtils;

public class BannerAdView extends TextView {
    private BannerAdListener listener;

    public BannerAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
    }

    public void setBannerListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The placement id is ignored, so every placement loads the same placeholder.
     */
    public void setPlacementIdAndLoad(int placementId) {
        load();
    }

    public void load() {
        if (NetworkUtils.isNetworkAvailable()) {
            listener.onAdLoaded();
        } else {
            listener.onError("no network");
        }
    }

    public AdSize getAdSize() {
        return new AdSize(320, 50);
    }

    public void destroy() {
        listener = null;
    }
}
