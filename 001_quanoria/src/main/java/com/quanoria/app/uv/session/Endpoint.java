/*
 * Names the two sides of a connection, each with a numeric code and a lowercase label that
 * toString returns.
 */
package com.quanoria.app.uv.session;

import java.io.Serializable;

public enum Endpoint implements Serializable
{
    CLIENT(0, "client"), SERVER(1, "server");

    private final int code;
    private final String label;

    public static Endpoint[] allValues()
    {
        return values().clone();
    }

    /**
     * Matches the constant name, such as CLIENT, not the label; any other string throws
     * IllegalArgumentException.
     */
    public static Endpoint fromName(final String name)
    {
        return Enum.valueOf(Endpoint.class, name);
    }

    private Endpoint(final int code, final String label)
    {
        this.code = code;
        this.label = label;
    }

    public int getCode()
    {
        return this.code;
    }

    @Override
    public String toString()
    {
        return this.label;
    }
}
