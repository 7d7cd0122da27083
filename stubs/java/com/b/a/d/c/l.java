package com.b.a.d.c;

/**
 * Stand-in (see com.b.a.e_2): opens the data of a model, such as a stream for a resource id.
 */
public interface l<A, T> {
    T a(A model) throws Exception;
}
