/*
 * A single-method test that tells whether a given value is accepted.
 */
package com.quanoria.util;

public interface Acceptor<T>
{
    boolean accept(T value);
}
