/*
 * Wraps another handler and handles RecordSet in both directions itself. RecordSet objects encode
 * through RecordSet.toTypedObject, and records named exactly "RecordSet" decode into a new
 * RecordSet filled from their properties. Everything else, including both Externalizable methods,
 * goes to the delegate unchanged.
 */
package com.quanoria.app.uv.downloader.support.registry;

import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.Record;
import com.quanoria.app.uv.downloader.support.amf2.RecordSet;

import java.io.Externalizable;

/**
 * A wrapper which passes all invocations to the underlying
 * handler but converts {@link RecordSet}s itself.
 */
public final class SerializerWrapper implements CustomTypeHandler {

    private final CustomTypeHandler delegate;

    public SerializerWrapper(final CustomTypeHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public Record encode(final Object object) {
        if (object instanceof RecordSet) {
            return RecordSet.toTypedObject((RecordSet) object);
        } else {
            return this.delegate.encode(object);
        }
    }

    @Override
    public Object decode(final Record record) {
        // The constant comes first, so a record with a null class name reaches the delegate
        // instead of throwing here.
        if ("RecordSet".equals(record.className)) {
            return RecordSet.populateFromServerInfo(new RecordSet(), record.properties);
        }

        return this.delegate.decode(record);
    }

    @Override
    public String externalizableName(final Externalizable ext) {
        return this.delegate.externalizableName(ext);
    }

    @Override
    public Externalizable createExternalizable(final String name) {
        return this.delegate.createExternalizable(name);
    }

}
