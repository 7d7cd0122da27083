/*
 * Backs Volley's image loader with an in-memory LRU cache; the capacity and each bitmap's cost are
 * both counted in KiB, so eviction compares like units.
 */
package com.torvelio.water.lwp.commune;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for the images that the ImageLoader fetches, keyed by their cache key. It holds
 * up to an eighth of the heap, counted in KiB.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        // With a 256 MiB heap limit: 268435456 / 1024 / 8 = 32768 KiB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
