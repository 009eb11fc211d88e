/*
 * Renders object graphs as text: formatArgs and appendValue give a compact one-line form, while
 * dump, dumpTo and appendDump give an indented multi-line tree with type names. Both styles share
 * a caller-supplied seen list; arrays, collections, maps, ByteSlice and (in the tree form)
 * ClassObject instances are added to it, and a later match prints "#" plus its position instead of
 * repeating the contents, which also stops cycles. ByteSlice values print only their length.
 * Matching uses List.indexOf, so equal objects, not only identical ones, are collapsed.
 */
package com.quanoria.app.uv.util;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.amf.types.ClassObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This utility class holds methods to format (short) object string repesentations.
 */
public final class ObjectDumper
{

    /**
     * One indent step per nesting level in the tree form.
     */
    public static final String INDENT = "  ";

    public static String toParamString( Object params )
    {
        return formatArgs( params, true );
    }

    /**
     * With retainParentheses, a top-level Object[] is spread as comma-separated arguments inside
     * the parentheses rather than shown as a bracketed array, so {1, "a"} gives "(1, a)"; without
     * it the same array gives "[1, a]" and null gives an empty string.
     */
    public static String formatArgs( Object params, boolean retainParentheses )
    {
        if( params == null )
        {
            return retainParentheses ? "()" : "";
        }

        final StringBuilder s = new StringBuilder( 128 );

        // Fresh per call, so back references only point within this one formatted string.
        final List< Object > seen = new ArrayList< Object >( 4 );

        if( retainParentheses )
        {
            s.append( '(' );

            if( params instanceof Object[] )
            {
                final Object[] a = ( Object[] )params;
                final int      c = a.length;

                for( int i = 0; i < c; i++ )
                {
                    appendValue( a[ i ], s, seen );

                    if( i < c - 1 )
                    {
                        s.append( ',' ).append( ' ' );
                    }
                }
            }
            else
            {
                appendValue( params, s, seen );
            }

            s.append( ')' );
        }
        else
        {
            appendValue( params, s, seen );
        }

        return s.toString();
    }

    public static void appendValue( final Object p, final StringBuilder s, final List< Object > seen )
    {
        // Checked first so a repeated container prints its index; the same list x passed twice
        // gives "([x], #0)", since the top-level argument array is never added.
        final int index = seen.indexOf( p );

        if( index >= 0 )
        {
            /*-----------------------------------------------------------------
             * Object has been seen, show reference id only.
             */
            s.append( "#" ).append( index ).append( "" );
            return;
        }

        if( p instanceof Object[] )
        {
            // Added before recursing so an array that contains itself prints a back reference
            // instead of recursing forever.
            seen.add( p );

            final Object[] a = ( Object[] )p;
            s.append( '[' );
            final int      c = a.length;

            for( int i = 0; i < c; i++ )
            {
                appendValue( a[ i ], s, seen );

                if( i < c - 1 )
                {
                    s.append( ',' ).append( ' ' );
                }
            }

            s.append( ']' );
        }
        else if( p instanceof Collection< ? > )
        {
            seen.add( p );

            final Collection< ? > a = ( Collection< ? > )p;
            s.append( '[' );

            final Iterator< ? > it = a.iterator();

            while( it.hasNext() )
            {
                appendValue( it.next(), s, seen );

                if( it.hasNext() )
                {
                    s.append( ',' ).append( ' ' );
                }
            }

            s.append( ']' );
        }
        else if( p instanceof Map< ?, ? > )
        {
            seen.add( p );

            @SuppressWarnings( "unchecked" )
            final Map< String, Object > m = ( Map< String, Object > )p;
            // Maps are recorded but printed through their own toString, so their entries are not
            // checked against seen.
            s.append( m );
        }
        else if( p instanceof ByteSlice )
        {
            seen.add( p );

            final ByteSlice b = ( ByteSlice )p;
            s.append( "byte[" + b.length + "]" );
        }
        else
        {
            // Anything else, including null, goes through StringBuilder.append and its string
            // conversion.
            s.append( p );
        }
    }

    /**
     * Starts a fresh seen list and empty indent, so numbering restarts at #0 for each dump.
     */
    public static String dump( Object object )
    {
        final StringBuilder s = new StringBuilder( 256 );
        dumpTo( object, s, new ArrayList< Object >(), "" );
        return s.toString();
    }

    public static void dumpTo( Object o, final StringBuilder s, final List< Object > seen, final String indent )
    {
        appendDump( o, s, seen, true, indent );
    }

    /**
     * append false suppresses the leading indent, used when the value follows "key=" on the same
     * line; indent still sets where the value's own children start.
     */
    public static void appendDump( Object o, final StringBuilder s, final List< Object > seen, boolean append, final String indent )
    {
        if( append )
        {
            s.append( indent );
        }

        final int index = seen.indexOf( o );

        if( index >= 0 )
        {
            /*-----------------------------------------------------------------
             * Object has been seen, show reference id only.
             */
            s.append( "#" ).append( index ).append( "\n" );
            return;
        }

        if( o instanceof Object[] )
        {
            final Object[] params = ( Object[] )o;

            // The printed #n is seen.size() before the add, which is the index a later back
            // reference to this array will show.
            s.append( "array[" + params.length + "] (#" + seen.size() + ")" );

            final String indent2 = indent + INDENT;

            s.append( "\n" );

            seen.add( o );

            for( Object p : params )
            {
                dumpTo( p, s, seen, indent2 );
            }
        }
        else if( o instanceof Collection< ? > )
        {
            final Collection< ? > c = ( Collection< ? > )o;

            s.append( "array[" + c.size() + "] (#" + seen.size() + ")\n" );

            final String indent2 = indent + INDENT;

            seen.add( o );

            for( Object p : c )
            {
                dumpTo( p, s, seen, indent2 );
            }
        }
        else if( o instanceof Map< ?, ? > )
        {
            final Map< ?, ? > m = ( Map< ?, ? > )o;

            s.append( "map[" + m.size() + "] (#" + seen.size() + ")\n" );

            final String indent2 = indent + INDENT;

            seen.add( o );

            // Copying into a TreeMap sorts entries by key; keys must be mutually comparable, and
            // the cast below requires them to be Strings.
            for( Map.Entry< ?, ? > p : new TreeMap< Object, Object >( m ).entrySet() )
            {
                final String key = ( String )p.getKey();
                s.append( indent2 ).append( key ).append( "=" );
                // At indent "" the entry indent is two spaces, so key "id" gives the value an
                // indent of five spaces and its own entries start two further in.
                appendDump( p.getValue(), s, seen, false, spaces( indent2.length() + key.length() + 1 ) );
            }
        }
        else if( o instanceof ByteSlice )
        {
            final ByteSlice b = ( ByteSlice )o;
            s.append( "byte[" + b.length + "] (#" + seen.size() + ")" );
            seen.add( o );
            s.append( "\n" );
        }
        else if( o instanceof ClassObject )
        {
            final ClassObject c  = ( ClassObject )o;
            // properties is treated as a map, and its entries are dumped in key order like a plain
            // map.
            Map< ?, ? >  p = ( Map< ?, ? > )c.properties;

            s.append( c.className + "[" + p.size() + "] (#" + seen.size() + ")\n" );

            final String indent2 = indent + INDENT;

            seen.add( o );

            for( Map.Entry< ?, ? > entry : new TreeMap< Object, Object >( p ).entrySet() )
            {
                final String key = ( String )entry.getKey();
                s.append( indent2 ).append( key ).append( "=" );
                appendDump( entry.getValue(), s, seen, false, spaces( indent2.length() + key.length() + 1 ) );
            }
        }
        else if( o instanceof String )
        {
            final String x = ( String )o;
            // CRLF pairs are shown as <CRLF> so the string stays on one line; lone line feeds are
            // not replaced.
            s.append( x.replace( "\r\n", "<CRLF>" ) ).append( " : String" ).append( "\n" );
        }
        else
        {
            s.append( o );

            if( o != null )
            {
                // null prints "null" with no type suffix.
                s.append( " : " ).append( o.getClass().getSimpleName() );
            }

            s.append( "\n" );
        }
    }

    /**
     * Appends c spaces in place; nothing is appended when c is zero or negative.
     */
    public static void appendSpaces( StringBuilder s, int c )
    {
        for( int i = 0; i < c; i++ )
        {
            s.append( " " );
        }
    }

    public static String spaces( int count )
    {
        final StringBuilder s = new StringBuilder( count );

        for( int i = 0; i < count; i++ )
        {
            s.append( " " );
        }

        return s.toString();
    }

    /**
     * Static methods only; no instances.
     */
    private ObjectDumper() { }
}
