// Stand-in for the ad service's video manager (the ad service is not served).
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdsManager {
    public static DuVideoAd getVideoAd(Context context, int placementId) {
        return new DuVideoAd(context, placementId);
    }
}
