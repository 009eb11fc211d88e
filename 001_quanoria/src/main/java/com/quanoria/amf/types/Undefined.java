package com.quanoria.amf.types;

import java.io.Serializable;

/**
 * The AMF undefined value (AMF0 marker 6, AMF3 marker 0); one instance, tested with instanceof.
 */
public final class Undefined implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Undefined INSTANCE = new Undefined();

    private Undefined() {
    }

    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
