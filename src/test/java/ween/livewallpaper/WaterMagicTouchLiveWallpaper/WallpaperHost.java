/*
 * Runs one WaterEngine through the callbacks the wallpaper framework would make. The constructor
 * calls create, surface created and surface changed in that order, and destroy reverses it:
 * visibility off, surface destroyed, engine destroyed. setVisible writes, and touch reads,
 * WallpaperService.Engine fields by reflection, so that the engine's own checks behave as they
 * would on a device.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the wallpaper host's part under Robolectric, as the system does on a device: creates the
 * service and its engine, hands it a 1080x1920 surface, reports visibility and passes touches,
 * the last only while the engine has touch events enabled, recycling each event once it is handled.
 */
class WallpaperHost {
    final WaterWallpaperService.WaterEngine engine;
    private final SurfaceHolder holder;

    WallpaperHost() {
        WaterWallpaperService service = Robolectric.setupService(WaterWallpaperService.class);
        engine = (WaterWallpaperService.WaterEngine) service.onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
    }

    void setVisible(boolean visible) {
        // Engine.isVisible() returns this field, so it is set before onVisibilityChanged, letting
        // the engine see the new state while it handles the change.
        ReflectionHelpers.setField(engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    void touch(int x, int y) {
        // Engine.setTouchEventsEnabled(false) sets FLAG_NOT_TOUCHABLE in this field, so testing
        // the bit drops touches the engine has turned off.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            engine.onTouchEvent(event);
            // A later obtain() may reuse this event, so the engine must copy whatever it queues;
            // eachQueuedTouchKeepsItsOwnPoint depends on that.
            event.recycle();
        }
    }

    void destroy() {
        // Visibility goes off before the surface is torn down, the same order a device uses.
        setVisible(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
    }
}
