/*
 * Tests the splash screen's timing and permission flow: with storage granted it opens the main
 * menu after four seconds and finishes, back or destroy cancels everything pending, and a denied
 * storage permission shows a toast and closes without launching anything.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void grantedStorageOpensTheMainMenuAfterFourSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, as if the user had allowed storage earlier.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // 3900 ms is just short of the four-second delay, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another 200 ms makes 4100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashCancelsTheLaunch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        splash.onBackPressed();
        // Five seconds is well past the launch delay, so a surviving launch would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void closingTheSplashLeavesNothingScheduled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // One second in, the launch is still pending while the dots animate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        splash.pause().stop().destroy();
        // Runs whatever is due at the current time, so only future tasks could remain.
        shadowOf(Looper.getMainLooper()).idle();

        // Neither the dots' animation nor the launch is left behind.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void deniedStorageToastsAndCloses() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Both storage permissions are requested because neither was granted before setup.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // Request code 201 with the second permission denied; one denial is enough to refuse.
        splash.onRequestPermissionsResult(201, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Idles past the four-second mark to show that no delayed launch follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The only activity started is the system's permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
