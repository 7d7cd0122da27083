/*
 * Runs the wallpaper by giving each engine its own RenderThread and forwarding the engine's
 * lifecycle, surface and visibility callbacks to it. The thread is started parked in onCreate,
 * does its GL setup in the surface callbacks, pauses and resumes with visibility, and is stopped
 * and joined in onDestroy.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends WallpaperService.Engine implements RenderThread.VisibilityListener {

        /**
         * A renderer must be set through setRenderer before onSurfaceCreated arrives, because the
         * surface tasks call it directly.
         */
        public RenderThread renderThread = new RenderThread();

        public void setRenderer(RenderThread.Renderer renderer) {
            renderThread.setRenderer(renderer);
        }

        public WallpaperEngine() {
            super();
            renderThread.setVisibilityListener(this);
        }

        @Override
        public void onInvisible() {
        }

        @Override
        public void onVisible() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Thread.start may run only once per thread, so the thread is started here, once per
            // engine, rather than on each new surface.
            renderThread.attachSurface(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Blocks until the render thread has left its loop and run its final
            // onSurfaceDestroyed and eglHelper.finish calls.
            renderThread.requestExitAndWait();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderThread.surfaceChanged(holder, format, width, height);

        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            renderThread.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            renderThread.surfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible)
                renderThread.resumeRendering();
            else
                renderThread.pauseRendering();
            super.onVisibilityChanged(visible);
        }
    }

}
