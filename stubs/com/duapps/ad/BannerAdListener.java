// Stand-in for the ad service's banner listener (the ad service is not served).
package com.duapps.ad;

public interface BannerAdListener {
    void onAdLoaded();

    void onError(String message);

    void onClick();
}
