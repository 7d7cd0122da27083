package com.b.a.i;

import android.content.Context;

/**
 * Stand-in (see com.b.a.e_2): the key that ties cached results to the app's version. There is
 * no cache here, so it holds nothing.
 */
public class a {
    public static a a(Context context) {
        return new a();
    }
}
