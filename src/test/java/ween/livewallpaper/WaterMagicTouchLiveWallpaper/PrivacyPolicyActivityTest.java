/*
 * Tests where the policy screen points its web view: the online page when a network is active, or
 * the bundled asset plus a toast when none is, and that the back control closes the screen.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    /**
     * Reads the last URL the web view was asked to load, without rendering anything.
     */
    private static String loadedUrl(PrivacyPolicyActivity policy) {
        return shadowOf((WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void onlineLoadsThePolicyPageAndBackCloses() {
        PrivacyPolicyActivity policy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        // No network is cut here, so the online page is the one loaded.
        assertEquals("http://policy.example/2018/08/privacy-policy.html", loadedUrl(policy));

        policy.findViewById(R.id.fback).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void offlineLoadsTheBundledCopyWithAToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity takes the offline path at creation.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        PrivacyPolicyActivity policy = Robolectric.setupActivity(PrivacyPolicyActivity.class);

        assertEquals("file:///android_asset/Privacypolicy.html", loadedUrl(policy));
        // Compared exactly, trailing space included.
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
    }
}
