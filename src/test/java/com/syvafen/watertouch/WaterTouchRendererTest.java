/*
 * Checks how the renderer sizes its texture from a surface: each side rounds up to a power of two,
 * then is capped.
 */
package com.syvafen.watertouch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.opengles.GL10;

import ween.livewallpaper.WaterMagicTouchLiveWallpaper.EglHelper;

@RunWith(RobolectricTestRunner.class)
public class WaterTouchRendererTest {

    @Test
    public void textureSideIsTheNextPowerOfTwoCappedByTheMaximum() {
        WaterTouchRenderer renderer = new WaterTouchRenderer(RuntimeEnvironment.getApplication());
        // The GPU stand-in reports 4096, which the renderer caps at 2048.
        EglHelper egl = new EglHelper();
        egl.chooseConfig(4, 4, 4, 0, 0, 0);
        GL10 gl = egl.createSurface(null);
        renderer.onSurfaceCreated(gl, null);

        // Width 720 lies between 512 and 1024 and rounds to 1024; height 3000 rounds to 4096,
        // which is over the cap, so it becomes 2048.
        renderer.onSurfaceChanged(gl, 720, 3000);

        assertEquals(1024, renderer.textureWidth);
        assertEquals(2048, renderer.textureHeight);
    }
}
