package com.quanoria.concurrent;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface Mapper
{
    /**
     * Maps an owner id and a discriminator to an int value.
     *
     * @param owner id of owner
     * @param discriminator
     */
    abstract int map(final long owner, final int discriminator);
}
