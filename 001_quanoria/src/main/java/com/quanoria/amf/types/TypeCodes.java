package com.quanoria.amf.types;

import com.quanoria.amf.ArrayCollection;
import com.quanoria.amf.MixedArray;
import com.quanoria.amf.ObjectProxy;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.util.HashMap;
import java.util.Map;

/**
 * The codes AmfValueWriter switches on, by exact class; other classes have none.
 */
public final class TypeCodes {

    private static final Map<Class<?>, Integer> CODES = new HashMap<Class<?>, Integer>(32);

    static {
        CODES.put(Boolean.class, 1);
        CODES.put(Byte.class, 2);
        CODES.put(Short.class, 3);
        CODES.put(Integer.class, 4);
        CODES.put(Long.class, 5);
        CODES.put(String.class, 6);
        CODES.put(Double.class, 7);
        CODES.put(Float.class, 7);
        CODES.put(boolean[].class, 11);
        CODES.put(byte[].class, 12);
        CODES.put(short[].class, 13);
        CODES.put(int[].class, 14);
        CODES.put(long[].class, 15);
        CODES.put(float[].class, 16);
        CODES.put(double[].class, 17);
        CODES.put(Undefined.class, 20);
        CODES.put(ByteSlice.class, 21);
        CODES.put(XmlDocument.class, 100);
        CODES.put(MixedArray.class, 101);
        CODES.put(ArrayCollection.class, 200);
        CODES.put(ObjectProxy.class, 201);
    }

    /** The code of the class, or null when it has none. */
    public static Integer codeOf(final Class<?> type) {
        return CODES.get(type);
    }

    private TypeCodes() {
    }
}
