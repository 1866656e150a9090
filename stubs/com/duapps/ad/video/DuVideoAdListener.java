// Stand-in for the ad service's video listener (the ad service is not served).
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {
    void onAdStart();

    void onAdEnd(AdResult result);

    void onVideoCompleted();

    void onAdError(AdError error);

    void onAdClick();

    void onAdClose();

    void onAdPlayable();
}
