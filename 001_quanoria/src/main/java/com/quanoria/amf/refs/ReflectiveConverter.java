/*
 * Maps Java objects to ClassObject instances and back by reading and writing public instance
 * fields through reflection. ArrayCollection and ObjectProxy get fixed wire class names in both
 * directions. Any other class is rebuilt from its name only when that name is in the allow-list
 * given to the constructor; otherwise decode hands back the ClassObject itself. instantiate
 * applies the same allow-list before creating an Externalizable, and typeNameOf reports the
 * runtime class name. Failures inside decode and instantiate are caught and turn into the
 * unconverted ClassObject or null.
 */
package com.quanoria.amf.refs;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ClassObject;
import com.quanoria.amf.ArrayCollection;
import com.quanoria.amf.ObjectProxy;
import java.io.Externalizable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts between Java objects and AMF typed objects using reflection.
 */
public final class ReflectiveConverter implements ClassMapper
{    
    /**
     * The only classes that decode and instantiate create from a class name read off the wire; a
     * typed object of any other class stays a ClassObject.
     */
    private final Set<String> allowedClasses;

    public ReflectiveConverter( final String... allowedClasses )
    {
        // The varargs are copied into a HashSet, so names must match Class.getName exactly and
        // duplicates collapse; with no arguments, only the two fixed types are decoded.
        this.allowedClasses = new HashSet<String>( Arrays.asList( allowedClasses ) );
    }

    /*
     * ClassMapper implementation
     */
    
    public ClassObject encode( final Object o )
    {
        Object o2 = null;

        if ( o instanceof ArrayCollection )
        {
            final ClassObject co = new ClassObject( "flex.messaging.io.ArrayCollection" );

            // The collection's items list is stored by reference under the source property, the
            // same key that decode reads back.
            co.properties.put( "source", (( ArrayCollection ) o).items );

            o2 = co;
        }
        else
            if ( o instanceof ObjectProxy )
            {
                o2 = new ClassObject( "flex.messaging.io.ObjectProxy", (( ObjectProxy ) o).properties );
            }
            else
            {
                final Class<?> clazz  = o.getClass();
                final String  cname  = clazz.getName();
                final Map<String,Object> props = new HashMap<String,Object>( 16 );
                
                // getFields returns public fields only, inherited ones included. Final, static and
                // transient fields are skipped, and a field whose read throws is left out of the
                // map rather than failing the encode.
                for ( Field field : clazz.getFields() )
                {
                    final int modifiers = field.getModifiers();

                    if ( Modifier.isFinal( modifiers ) || Modifier.isStatic( modifiers ) || Modifier.isTransient( modifiers ) )
                        continue;

                    try
                    {
                        final String name  = field.getName();
                        final Object value = field.get( o );
                        
                        props.put( name, value );
                    }
                    catch ( Exception e )
                    {}
                }
                
                o2 = new ClassObject( cname, props );
            }
        
        return ( ClassObject ) o2;
    }

    public Object decode( final ClassObject co )
    {
        Object o = null;

        try
        {
            if ( "flex.messaging.io.ArrayCollection".equals( co.className ) )
                o = new ArrayCollection( ( List ) co.properties.get( "source" ) );
            else
                if ( "flex.messaging.io.ObjectProxy".equals( co.className ) )
                    o = new ObjectProxy( co.properties );
                else
                if ( !this.allowedClasses.contains( co.className ) )
                    o = co;
                else
                {
                    final Class<?> clazz  = Class.forName( co.className );
                    // newInstance needs an accessible no-argument constructor; if it or
                    // Class.forName throws, the catch below returns the ClassObject unchanged.
                    final Object   object = clazz.newInstance();

                    for ( Map.Entry<String,Object> entry : co.properties.entrySet() )
                    {
                        final String name = entry.getKey();
                        Field field = null;
                        try
                        {
                            field = clazz.getField( name );
                        }
                        catch ( NoSuchFieldException e )
                        {}

                        // Properties with no public field of that name are dropped quietly; a
                        // value of the wrong type makes field.set throw, which abandons the whole
                        // object and returns the ClassObject.
                        if ( null == field )
                            continue;

                        field.set( object, entry.getValue() );
                    }

                    o = object;
                }
        }
        catch ( Exception e )
        {
            o = co;
        }

        return o;
    }

    public Externalizable instantiate( final String typename )
    {
        try
        {
            if ( !this.allowedClasses.contains( typename ) )
                return null;
            // The class is loaded without running static initializers, and the Externalizable
            // check comes before any constructor runs, so a listed class that is not
            // Externalizable is never instantiated.
            final Class<?> clazz = Class.forName( typename, false, ReflectiveConverter.class.getClassLoader() );
            if ( !Externalizable.class.isAssignableFrom( clazz ) )
                return null;
            final Object o       = clazz.newInstance();
            
            if ( !( o instanceof Externalizable ) )
                return null;
            
            return ( Externalizable ) o;
        }
        catch ( final Exception e )
        {
            return null;
        }
    }

    public String typeNameOf( final Externalizable value )
    {
        return value.getClass().getName();
    }
}
