/*
 * Maps each background position to one bundled drawable, so a stored index picks an image and the
 * array's length bounds the picker.
 */
package com.torvelio.water.lwp.commune;

import ween.livewallpaper.WaterMagicTouchLiveWallpaper.R;

/**
 * The bundled backgrounds, in the order the picker shows them. "picture_position" is an index
 * into this array.
 */
public class BackgroundResources {
    public static final int[] BACKGROUND_IMAGE_ARRAY = {
            R.drawable.img0, R.drawable.img1, R.drawable.img2, R.drawable.img3
    };
}
