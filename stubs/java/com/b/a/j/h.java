package com.b.a.j;

import android.os.Looper;

/**
 * Stand-in (see com.b.a.e_2): thread checks.
 */
public class h {
    /**
     * Throws unless called on the main thread.
     */
    public static void a() {
        if (c()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /**
     * True when called off the main thread.
     */
    public static boolean c() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
