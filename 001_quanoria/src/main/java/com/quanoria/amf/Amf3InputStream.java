package com.quanoria.amf;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;

/**
 * Object input that decodes AMF3 values from a stream.
 */
public final class Amf3InputStream extends DataInputStream implements ObjectInput {

    /**
     * @param in stream.
     * @param ref references table.
     * @param cm class mapper.
     */
    public Amf3InputStream(final InputStream in, final ReferenceTable ref, final ClassMapper cm) {
        super(in);
        _in = in;
        _ref = ref;
        this.classMapper = cm;
    }

    /**
     * @return object.
     * @exception IOException thrown if decoding failed.
     * @see java.io.ObjectInput#readObject()
     */
    public Object readObject() throws IOException {
        return Amf3Reader.readAmfValue(_in, _ref, this.classMapper);
    }

    private final InputStream _in;
    private final ReferenceTable _ref;
    private final ClassMapper classMapper;
}
