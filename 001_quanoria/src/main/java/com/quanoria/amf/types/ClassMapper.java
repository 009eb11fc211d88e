package com.quanoria.amf.types;

import java.io.Externalizable;

/**
 * Used to map implementors of {@link Externalizable} interface to custom AMF
 * classes.
 */
public interface ClassMapper {

    /**
     * Returns registered compatible implementation of Externalizable for given
     * class name.
     * 
     * @param className
     * @return Externalizable instance
     */
    Externalizable instantiate(String className);

    /**
     * Checks object for mapped class and returns appropriate decoded object.
     * 
     * @return decoded Object
     */
    Object decode(ClassObject object);

    /**
     * Encodes {@code value} as a class object.
     * 
     * @param value
     * @return encoded Object
     */
    ClassObject encode(Object value);

    /**
     * Checks that Externalizable is a registered wrapper for another class and
     * returns that class name.
     * 
     * @param object
     * @return typeName for associated type object
     */
    String typeNameOf(Externalizable object);
}
