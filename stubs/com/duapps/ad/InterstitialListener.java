// Stand-in for the ad service's interstitial listener (the ad service is not served).
package com.duapps.ad;

public interface InterstitialListener {
    void onAdReceive();

    void onAdFail(int errorCode);

    void onAdPresent();

    void onAdDismissed();

    void onAdClicked();
}
