/*
 * Loads and shows Google Mobile Ads interstitial and banner ads, swallowing every exception so an
 * ad failure never reaches the calling screen. loadInterstitial must run before showInterstitial,
 * which otherwise does nothing.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    /**
     * Stays null until loadInterstitial runs; each load replaces it with a new ad object.
     */
    InterstitialAd interstitial = null;

    public void showInterstitial() {
        try {
            if (interstitial != null) {
                // An interstitial that has not finished loading is skipped, not queued, and
                // nothing retries the show later.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }
                    });
                }
            }
        } catch (Exception ex) {

        }
    }

    public void loadInterstitial(Context context) {
        try {
            interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(context.getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        } catch (Exception ex) {

        }
    }

    public void loadBanner(AdView adView) {
        try {
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception ex) {

        }
    }
}
