package com.b.a.e;

/**
 * Stand-in (see com.b.a.e_2): the place of a RequestManager among others; nothing asks it
 * anything here.
 */
public interface l {
}
