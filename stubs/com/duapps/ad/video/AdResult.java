// Stand-in for the ad service's video result (the ad service is not served).
package com.duapps.ad.video;

public class AdResult {
}
