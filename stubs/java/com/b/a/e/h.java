package com.b.a.e;

/**
 * Stand-in (see com.b.a.e_2): hears a lifecycle's start (d), stop (e) and destroy (f).
 */
public interface h {
    void d();

    void e();

    void f();
}
