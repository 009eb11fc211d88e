package com.quanoria.amf.types;

import java.io.Serializable;

/**
 * An XML value of an AMF stream, kept as its text.
 */
public final class XmlDocument implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String text;

    public XmlDocument(final String text) {
        this.text = text;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof XmlDocument && text.equals(((XmlDocument) obj).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
