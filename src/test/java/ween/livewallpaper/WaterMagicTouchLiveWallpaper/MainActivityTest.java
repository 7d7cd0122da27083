/*
 * Tests the main menu: each button starts the intended screen, and the more-apps grid fills from a
 * test server and opens a store page on tap. Each test gets a fresh server, with its address
 * published in a system property that is cleared afterwards.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.moreapps.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MoreAppsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so runs never collide on a fixed one.
        server = new MoreAppsServer(0);
        System.setProperty("moreapps.address", server.address());
    }

    @After
    public void stopServer() {
        System.clearProperty("moreapps.address");
        server.stop();
    }

    private static String started(MainActivity main) {
        // Pops one intent from the activity's queue of started intents, so calls must follow the
        // order of the clicks.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheChooserSettingsAndPrivacyPolicy() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The interstitial has already loaded by the end of setup.
        assertTrue(main.adManager.interstitial.isLoaded());

        main.findViewById(R.id.btn_set_wallpaper).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(main, WaterWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingActivity.class.getName(), started(main));

        main.findViewById(R.id.btn_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), started(main));
    }

    @Test
    public void moreAppsGridShowsTheOtherAppsOfTheService() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recycleview_more_apps);
        // Polls up to 250 rounds of 20 ms, about 5 s, until two cells exist and the second icon
        // has a drawable; the sleep lets the network threads run while idling delivers their
        // results on the main thread.
        for (int i = 0; i < 250 && (grid.getChildCount() < 2
                || ((ImageView) grid.getChildAt(1).findViewById(R.id.img_app_icon)).getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        // Two entries, shown in cells 0 and 1 of the two-column grid.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Rain Sounds", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_app_name)).getText());
        assertEquals("Night Sky", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_app_name)).getText());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.img_app_icon)).getDrawable());

        // Tapping the second cell opens the details page for its package name.
        grid.getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=example.night.sky"),
                shadowOf(main).getNextStartedActivity().getData());
    }
}
