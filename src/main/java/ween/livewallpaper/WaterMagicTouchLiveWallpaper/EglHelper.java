/*
 * Sets up EGL 1.0 rendering to a wallpaper surface: chooseConfig opens the default display and
 * picks a config, then createSurface builds the context once and a fresh window surface per
 * holder, binding both so GL calls on this thread draw into it. swapBuffers presents each frame,
 * and finish tears everything down. All of it is per-instance state reused across surface changes,
 * so the calls must come in that order.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * EGL for RenderThread, used only on the render thread. The display and the context are made
 * once; every createSurface makes a new window surface for the holder and makes it current.
 */
public class EglHelper {
    /**
     * Package-visible; set by chooseConfig and used by the context and by every window surface,
     * which must all agree on it.
     */
    EGLConfig config;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    /**
     * Sets config to the first config with at least the given channel, depth and stencil sizes.
     */
    public void chooseConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
        // The display is opened and initialized only on the first call, so a later call only
        // reselects the config.
        if (display == null) {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
        }
        int[] attributes = {EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        // With room for one result only the first match is kept; if none matches, configs[0] stays
        // null and so does config.
        egl.eglChooseConfig(display, attributes, configs, 1, new int[1]);
        config = configs[0];
    }

    /**
     * Needs chooseConfig first. The previous window surface, if any, is released.
     */
    public GL10 createSurface(SurfaceHolder holder) {
        if (context == null) {
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
        }
        if (surface != null) {
            // Unbinds first so the old surface is no longer current when it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surface);
        }
        surface = egl.eglCreateWindowSurface(display, config, holder, null);
        egl.eglMakeCurrent(display, surface, surface, context);
        return (GL10) context.getGL();
    }

    public void swapBuffers() {
        // Shows the frame drawn into the current surface since the last swap.
        egl.eglSwapBuffers(display, surface);
    }

    /**
     * Releases the window surface and the context and terminates the display, if chooseConfig
     * made one.
     */
    public void finish() {
        if (display == null) return;
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
    }
}
