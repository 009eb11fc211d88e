package com.quanoria.amf;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.OutputStream;

/**
 * An {@link ObjectOutput} writing objects in AMF3.
 */
public final class Amf3Writer
    extends DataOutputStream
    implements ObjectOutput
{
    private final ReferenceTable references;

    private final ClassMapper factory;

    /**
     * @param output
     *            the stream to write to
     * @param referenceTable
     *            the reference table used while writing
     * @param factory
     *            the class mapper used while writing
     */
    public Amf3Writer(
        final OutputStream output,
        final ReferenceTable referenceTable,
        final ClassMapper factory)
    {
        super(output);
        this.references = referenceTable;
        this.factory = factory;
    }

    /**
     * {@inheritDoc}
     *
     * @param object
     *            the object to write
     */
    public void writeObject(
        final Object object) throws IOException
    {
        AmfValueWriter.write(this, object, false, this.references, this.factory);
    }
}
