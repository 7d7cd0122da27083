package com.b.a.e;

/**
 * Stand-in (see com.b.a.e_2): watches connectivity while its lifecycle is started.
 */
public interface c extends h {
    interface a {
        void a(boolean connected);
    }
}
