/*
 * Wraps another ClassMapper and intercepts only RecordSet values: encode turns a RecordSet into a
 * ClassObject through RecordSet.toClassObject, and decode rebuilds one when the class name is
 * exactly "RecordSet", filling a new RecordSet from the properties. Every other object, class name
 * and Externalizable call goes to the delegate unchanged.
 */
package com.quanoria.amf.refs;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.amf.types.RecordSet;
import java.io.Externalizable;

public final class DelegatingConverter implements ClassMapper {
  private final ClassMapper delegate;

  public DelegatingConverter( final ClassMapper delegate ) {
    this.delegate = delegate;
  }

  public ClassObject encode( final Object o ) {
    if ( o instanceof RecordSet ) {
      return RecordSet.toClassObject( ( RecordSet )o );
    }

    return this.delegate.encode( o );
  }

  public Object decode( final ClassObject co ) {
    if ( "RecordSet".equals( co.className ) ) {
      return RecordSet.populate( new RecordSet(), co.properties );
    }

    return this.delegate.decode( co );
  }

  public String typeNameOf( final Externalizable value ) {
    return this.delegate.typeNameOf( value );
  }

  public Externalizable instantiate( final String typename ) {
    return this.delegate.instantiate( typename );
  }
}
