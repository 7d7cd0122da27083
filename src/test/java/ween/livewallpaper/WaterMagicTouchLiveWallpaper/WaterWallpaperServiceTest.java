package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * The renderer stand-in prints each native call on System.out, which these tests read.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterWallpaperServiceTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;
    private WallpaperHost host;

    @Before
    public void capture() {
        console = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void release() {
        // A test that fails before its own destroy still leaves host set, so it is torn down here.
        // Tests that destroy it themselves set it to null so that it is not destroyed twice.
        if (host != null) host.destroy();
        System.setOut(console);
    }

    private void awaitPrinted(String line) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, about 5 s in all, and then fails with everything
        // printed so far as the message.
        for (int i = 0; i < 250 && !printed.toString().contains(line); i++) Thread.sleep(20);
        assertTrue(printed.toString(), printed.toString().contains(line));
    }

    @Test
    public void surfaceTouchAndDestroyReachTheRenderer() throws Exception {
        host = new WallpaperHost();
        host.setVisible(true);
        host.touch(100, 200);
        awaitPrinted("renderer: touch 100,200");
        host.destroy();
        host = null;

        String out = printed.toString();
        assertTrue(out.contains("renderer: surface created"));
        assertTrue(out.contains("renderer: surface changed 1080x1920"));
        // 0.5625 is 1080 / 1920, the width over the height of the surface the host hands over.
        assertTrue(out.contains("renderer: background aspect 0.5625"));
        assertTrue(out.contains("renderer: finalize after"));
        assertTrue(out.contains("egl: eglDestroyContext"));
        assertTrue(out.contains("egl: eglTerminate"));
    }

    @Test
    public void eachQueuedTouchKeepsItsOwnPoint() throws Exception {
        host = new WallpaperHost();
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the render thread so that both touches queue behind it. If queued tasks shared
        // one touch point, both would print 30,40 and the wait for 10,20 would fail.
        host.engine.renderThread.enqueue(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        host.touch(10, 20);
        host.touch(30, 40);
        busy.countDown();
        // Each wait scans the whole output, so the order of these two checks does not matter.
        awaitPrinted("renderer: touch 30,40");
        awaitPrinted("renderer: touch 10,20");
    }

    @Test
    public void noFrameIsDrawnAfterTheSurfaceIsDestroyed() throws Exception {
        host = new WallpaperHost();
        host.setVisible(true);
        // The host stays visible, so only the missing surface can keep a frame from being drawn.
        host.engine.onSurfaceDestroyed(host.engine.getSurfaceHolder());
        // New parameters are only read while a frame is drawn.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("coupling", 33).apply();
        host.touch(5, 6);
        awaitPrinted("renderer: touch 5,6");
        // Gives the render thread time to draw a frame, if it still would, before checking that
        // none read coupling=33.
        Thread.sleep(200);
        assertFalse(printed.toString().contains("coupling=33"));
    }

    @Test
    public void pickedBackgroundIsReloadedWithItsAspect() throws Exception {
        host = new WallpaperHost();
        host.setVisible(true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("picture_position", 1).putString("picture", "img1").apply();
        // Differs from the 0.5625 of the first background, so this line shows that the picked
        // picture was reloaded.
        awaitPrinted("renderer: background aspect 1.7778");
    }

    @Test
    public void rainZeroSchedulesNoDrops() throws Exception {
        // Set before the host is built, so the engine reads rain 0 from its start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("rain", 0).apply();
        host = new WallpaperHost();
        host.setVisible(true);
        // Runs 20 s of main-looper time at once. Any drops scheduled there would reach the
        // renderer as touches, which is what the check below looks for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(200);
        assertFalse(printed.toString().contains("renderer: touch"));
    }

    @Test
    public void hiddenTurnsSensorsOff() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("accelerometer", true).apply();
        host = new WallpaperHost();
        host.setVisible(true);
        awaitPrinted("renderer: sensors accelerometer=1 parallax=75");
        host.setVisible(false);
        // Hiding must turn both off: accelerometer goes from 1 to 0 and parallax from 75 to 0.
        awaitPrinted("renderer: sensors accelerometer=0 parallax=0");
    }
}
