// Stand-in for the ad service's rewarded video (not served): played as the placeholder interstitial;
// the video completes VIDEO_MILLIS after it starts, so closing it sooner earns no reward.
package com.duapps.ad.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;

public class DuVideoAd {
    static final long VIDEO_MILLIS = 5000;
    private final InterstitialAd ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DuVideoAdListener listener;
    private final Runnable completed = () -> {
        listener.onVideoCompleted();
        listener.onAdEnd(new AdResult());
    };

    DuVideoAd(Context context, int placementId) {
        ad = new InterstitialAd(context, placementId);
        ad.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdReceive() {
                listener.onAdPlayable();
            }

            @Override
            public void onAdFail(int errorCode) {
                listener.onAdError(new AdError(errorCode, "no network"));
            }

            @Override
            public void onAdPresent() {
                listener.onAdStart();
                handler.postDelayed(completed, VIDEO_MILLIS);
            }

            @Override
            public void onAdDismissed() {
                handler.removeCallbacks(completed);
                listener.onAdClose();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClick();
            }
        });
    }

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load();
    }

    public boolean isAdPlayable() {
        return ad.isReadyToShow();
    }

    /**
     * The context passed here is ignored; the dialog opens in the context given at construction.
     */
    public void playAd(Context context) {
        ad.show();
    }
}
