package com.b.a.e;

import android.content.Context;

/**
 * Stand-in (see com.b.a.e_2): makes connectivity monitors. Models here are local resources, so
 * the monitor it makes watches nothing and never reports.
 */
public class d {
    public c a(Context context, c.a listener) {
        return new c() {
            public void d() {
            }

            public void e() {
            }

            public void f() {
            }
        };
    }
}
