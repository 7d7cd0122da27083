package com.b.a.e;

/**
 * Stand-in (see com.b.a.e_2): the lifecycle that a RequestManager follows.
 */
public interface g {
    void a(h listener);
}
