package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's ad listener (README, "Stand-ins"); onAdClosed() is told when
 * the ad closes, which never happens here.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
