/*
 * Formats millisecond counts as fixed-width text by building char arrays digit by digit rather
 * than using a formatter. Each method splits the value with modulo and division into hours,
 * minutes, seconds and milliseconds, and switches to a shorter layout below one hour, or below 100
 * seconds for formatSignedSeconds. The hour field has two character positions, and minutes,
 * seconds and milliseconds are zero-padded to their widths.
 */
package com.quanoria.app.uv.util;

public final class TimeFormat
{
    /**
     * The minute and hour constants drive the modulo steps; the divisions below use the matching
     * literals.
     */
    public static final long MILLIS_PER_HOUR   = 3600000,
                             MILLIS_PER_MINUTE = 60000,
                             MILLIS_PER_SECOND = 1000;

    /**
     * Format duration with milliseconds as hh:mm:ss.SSS, or mm:ss.SSS when shorter than an hour.
     */
    public static String formatDuration( long millis )
    {
        // Seconds are taken within the minute and minutes within the hour, while hours are not
        // wrapped. Example: 3,723,456 ms gives hours 1, minutes 2, seconds 3 and "01:02:03.456".
        final int seconds = ( int )( ( ( millis % MILLIS_PER_MINUTE ) ) / 1000 );
        final int minutes = ( int )( ( ( millis % MILLIS_PER_HOUR ) ) / 60000 );
        final int hours   = ( int )( ( ( millis ) ) / 3600000 );

        // Under an hour the hour field is dropped, so 75,250 ms gives "01:15.250".
        if( hours > 0 )
        {
            // Millisecond digits come from millis % 1000, taken as hundreds, tens and units.
            return new String( new char[]
            {
                /* h */ ( char )( '0' + ( hours / 10 ) ),
                /* h */ ( char )( '0' + ( hours % 10 ) ),
                /*:*/   ':',
                /* m */ ( char )( '0' + ( minutes / 10 ) ),
                /* m */ ( char )( '0' + ( minutes % 10 ) ),
                /*:*/   ':',
                /* s */ ( char )( '0' + ( seconds / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) ),
                /*.*/   '.',
                /* S */ ( char )( '0' + ( millis % 1000 ) / 100 ),
                /* S */ ( char )( '0' + ( millis % 100 ) / 10 ),
                /* S */ ( char )( '0' + ( millis % 10 ) )
            } );
        }
        else
        {
            return new String( new char[]
            {
                /* m */ ( char )( '0' + ( minutes / 10 ) ),
                /* m */ ( char )( '0' + ( minutes % 10 ) ),
                /*:*/   ':',
                /* s */ ( char )( '0' + ( seconds / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) ),
                /*.*/   '.',
                /* S */ ( char )( '0' + ( millis % 1000 ) / 100 ),
                /* S */ ( char )( '0' + ( millis % 100 ) / 10 ),
                /* S */ ( char )( '0' + ( millis % 10 ) )
            } );
        }
    }

    /**
     * Same split as formatDuration without the millisecond part; 3,723,456 ms gives "01:02:03" and
     * 75,250 ms gives "01:15".
     */
    public static String formatClock( long millis )
    {
        final int seconds = ( int )( ( ( millis % MILLIS_PER_MINUTE ) ) / 1000 );
        final int minutes = ( int )( ( ( millis % MILLIS_PER_HOUR ) ) / 60000 );
        final int hours   = ( int )( ( ( millis ) ) / 3600000 );

        if( hours > 0 )
        {
            return new String( new char[]
            {
                /* h */ ( char )( '0' + ( hours / 10 ) ),
                /* h */ ( char )( '0' + ( hours % 10 ) ),
                /*:*/   ':',
                /* m */ ( char )( '0' + ( minutes / 10 ) ),
                /* m */ ( char )( '0' + ( minutes % 10 ) ),
                /*:*/   ':',
                /* s */ ( char )( '0' + ( seconds / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) )
            } );
        }
        else
        {
            return new String( new char[]
            {
                /* m */ ( char )( '0' + ( minutes / 10 ) ),
                /* m */ ( char )( '0' + ( minutes % 10 ) ),
                /*:*/   ':',
                /* s */ ( char )( '0' + ( seconds / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) )
            } );
        }
    }

    /**
     * Produces the same text as formatDuration for the same argument.
     */
    public static String formatDurationMillis( long durationMillis )
    {
        final int seconds = ( int )( ( ( durationMillis % MILLIS_PER_MINUTE ) ) / 1000 );
        final int minutes = ( int )( ( ( durationMillis % MILLIS_PER_HOUR ) ) / 60000 );
        final int hours   = ( int )( ( ( durationMillis ) ) / 3600000 );

        if( hours > 0 )
        {
            return new String( new char[]
            {
                /* h */ ( char )( '0' + ( hours / 10 ) ),
                /* h */ ( char )( '0' + ( hours % 10 ) ),
                /*:*/   ':',
                /* m */ ( char )( '0' + ( minutes / 10 ) ),
                /* m */ ( char )( '0' + ( minutes % 10 ) ),
                /*:*/   ':',
                /* s */ ( char )( '0' + ( seconds / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) ),
                /*.*/   '.',
                /* S */ ( char )( '0' + ( durationMillis % 1000 ) / 100 ),
                /* S */ ( char )( '0' + ( durationMillis % 100 ) / 10 ),
                /* S */ ( char )( '0' + ( durationMillis % 10 ) )
            } );
        }
        else
        {
            return new String( new char[]
            {
                /* m */ ( char )( '0' + ( minutes / 10 ) ),
                /* m */ ( char )( '0' + ( minutes % 10 ) ),
                /*:*/   ':',
                /* s */ ( char )( '0' + ( seconds / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) ),
                /*.*/   '.',
                /* S */ ( char )( '0' + ( durationMillis % 1000 ) / 100 ),
                /* S */ ( char )( '0' + ( durationMillis % 100 ) / 10 ),
                /* S */ ( char )( '0' + ( durationMillis % 10 ) )
            } );
        }
    }

    /**
     * All seconds are shown, whole minutes included. For example, 75,250 ms gives "+75.250". The
     * '+' is always prepended.
     */
    public static String formatSignedSeconds( long millis )
    {
        // Whole seconds including minutes; the millisecond digits still come from the remainder
        // modulo 1000.
        final int seconds = ( int )( millis / 1000 );

        // Below 100 seconds two digits are used with a leading zero, so 5,007 ms gives "+05.007";
        // from 100 seconds three digits are used, so 125,040 ms gives "+125.040".
        if( seconds < 100 )
        {
            return new String( new char[]
            {
                /*+*/   '+',
                /* s */ ( char )( '0' + ( seconds / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) ),
                /*.*/   '.',
                /* S */ ( char )( '0' + ( millis % 1000 ) / 100 ),
                /* S */ ( char )( '0' + ( millis % 100 ) / 10 ),
                /* S */ ( char )( '0' + ( millis % 10 ) )
            } );
        }
        else
        {
            return new String( new char[]
            {
                /*+*/   '+',
                /* s */ ( char )( '0' + ( seconds / 100 ) ),
                /* s */ ( char )( '0' + ( ( seconds % 100 ) / 10 ) ),
                /* s */ ( char )( '0' + ( seconds % 10 ) ),
                /*.*/   '.',
                /* S */ ( char )( '0' + ( millis % 1000 ) / 100 ),
                /* S */ ( char )( '0' + ( millis % 100 ) / 10 ),
                /* S */ ( char )( '0' + ( millis % 10 ) )
            } );
        }
    }

    /**
     * Static methods only; no instances.
     */
    private TimeFormat() { }
}
