/*
 * Renders a session report by filling a FreeMarker data model with session metadata, chart series
 * strings and transfer statistics, then processing one template from the folder given at
 * construction. The configuration is built once in the constructor and reused by every writeReport
 * call. Each series helper walks the session's samples in list order and emits comma-separated
 * "[x,y]" pairs, with x in seconds (milliseconds divided by 1000) and y scaled from bytes, for the
 * template to embed. The histogram and distributions come from TransferStats, and the writer is
 * flushed but not closed, so the caller keeps ownership of it.
 */
package com.quanoria.app.uv.c.report;

import com.quanoria.app.uv.session.BandwidthSample;
import com.quanoria.app.uv.session.DataTransferDistribution;
import com.quanoria.app.uv.session.RangeStats;
import com.quanoria.app.uv.session.Session;
import com.quanoria.app.uv.session.TransferStats;
import com.quanoria.protocol.ProtocolLayerInfo;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import lombok.SneakyThrows;

import java.io.File;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportGenerator
{

    /**
     * THOUSAND converts milliseconds to seconds; KIBI converts byte counts to kibibytes in the
     * data and buffer series.
     */
    private static final int    THOUSAND              = 1000,
                                KIBI                  = 1024;
    /**
     * Set once in the constructor; writeReport only reads it, loading templates relative to the
     * folder given there.
     */
    private Configuration configuration;

    public ReportGenerator( File templateFolder )
	{
        configuration = createConfiguration( templateFolder );
    }

    @SneakyThrows
    public void writeReport( Writer writer, Session session )
	{
        final String connectUrl = session.getConnectUrl();
        final long   startTime  = session.getStartTime();

        // Each key becomes a top-level template variable when FreeMarker processes this map.
        Map< String, Object > model = new HashMap< String, Object >( 128 );
        model.put( "title", connectUrl + " " + new Date( startTime ) );
        model.put( "body", "body001" );
        String[] scripts = {
            "scriptGraphSessionDataTransfer",
            "scriptGraphSessionBandwidth",
            "scriptGraphSessionThrottleBuffer",
            "scriptGraphSessionMethodInvocationExecutionTime"
        };
        model.put( "scripts", scripts );
        model.put( "script", "scripts" );
        model.put( "sessionServerUrl", connectUrl );
        model.put( "sessionStartTime", new Date( startTime ).toString() );
        model.put( "sessionDuration", session.getDuration() / THOUSAND );
        model.put( "graphSessionBandwidthDownload", downloadBandwidthSeries( session ) );
        model.put( "graphSessionBandwidthUpload", uploadBandwidthSeries( session ) );
        model.put( "graphSessionDataTransferDownload", downloadDataSeries( session ) );
        model.put( "graphSessionDataTransferUpload", uploadDataSeries( session ) );
        model.put( "graphSessionThrottleBufferDownload", downloadThrottleSeries( session ) );
        model.put( "graphSessionThrottleBufferUpload", uploadThrottleSeries( session ) );
        model.put( "graphSessionMethodInvocationExecutionTime", methodInvocationSeries( session ) );
        // Bucket bounds are 0, 250, 500, 750, 1000 and Integer.MAX_VALUE; methodInvocationSeries
        // recomputes a histogram with the same bounds, so a change here should be mirrored there
        // to keep the two views consistent.
        model.put( "seq", TransferStats.histogram( session, new int[] { 0, 250, 500, 750, 1000, Integer.MAX_VALUE } ) );
        DataTransferDistribution[] distribution = TransferStats.aggregateDistribution( session );
        // Index 1 feeds the download slot and index 0 the upload slot; swapping them would swap
        // the two distributions in the report.
        model.put( "downloadDataTransferDistribution", distribution[ 1 ] );
        model.put( "uploadDataTransferDistribution", distribution[ 0 ] );

        // The path is resolved under the template folder; a missing template surfaces as an
        // exception through @SneakyThrows.
        Template template = configuration.getTemplate( "template/report/report.ftl" );
        template.process( model, writer );
		// Flushing pushes buffered output to the destination; the writer is left open for the
		// caller.
		writer.flush();
    }

    @SneakyThrows
    private Configuration createConfiguration( File templateFolder )
	{
        Configuration cfg = new Configuration();
        cfg.setDirectoryForTemplateLoading( templateFolder );
        cfg.setObjectWrapper( new DefaultObjectWrapper() );

        return cfg;
    }

    /**
     * Each point pairs the previous sample's time in seconds with the growth of protocolBytesRead
     * divided by 128.0, the first point using a fresh ProtocolLayerInfo at time 0 as baseline.
     * Example: samples at 1000 ms with 256 bytes read and 2000 ms with 768 bytes give a second
     * point of [1.0,4.0]. No samples yields an empty string.
     */
    private static String downloadBandwidthSeries( Session session )
	{
        final StringBuilder         s       = newBuilder();
        final List< ProtocolLayerInfo > samples = session.getSamples();

        ProtocolLayerInfo prev = new ProtocolLayerInfo();
        prev.timestamp = 0;

        for( int i = 0, c = samples.size(); i < c; i++ )
        {
            // Skipped only on the first iteration, so pairs are comma-separated with no trailing
            // comma.
            if( s.length() > 0 )
			{
				s.append( "," );
			}

            final ProtocolLayerInfo sample = samples.get( i );

            // bytes read since the previous sample, plotted at the previous sample's time
            s.append( "[" ).append( prev.timestamp / ( double )THOUSAND ).append( "," ).append( ( sample.protocolBytesRead - prev.protocolBytesRead ) / 128.0 ).append( "]" );
            // Advancing prev makes the next delta relative to this sample.
            prev = sample;
        }

        return s.toString();
    }

    /**
     * Works like downloadBandwidthSeries but on protocolBytesWritten; an empty sample list yields
     * an empty string.
     */
    private static String uploadBandwidthSeries( Session session )
	{
        final StringBuilder         s       = newBuilder();
        final List< ProtocolLayerInfo > samples = session.getSamples();

        ProtocolLayerInfo prev = new ProtocolLayerInfo();
        prev.timestamp = 0;

        for( int i = 0, c = samples.size(); i < c; i++ )
        {
            if( s.length() > 0 )
			{
				s.append( "," );
			}

            final ProtocolLayerInfo sample = samples.get( i );

            // bytes written since the previous sample, plotted at the previous sample's time
            s.append( "[" ).append( prev.timestamp / ( double )THOUSAND ).append( "," ).append( ( sample.protocolBytesWritten - prev.protocolBytesWritten ) / 128.0 ).append( "]" );
            prev = sample;
        }

        return s.toString();
    }

    /**
     * Cumulative bytes read per sample, as seconds against KiB. Example: a sample at 2500 ms with
     * 3072 bytes read gives [2.5,3.0].
     */
    private static String downloadDataSeries( Session session )
	{
        final StringBuilder         s       = newBuilder();
        final List< ProtocolLayerInfo > samples = session.getSamples();

        // The [0,0] origin anchors the line at the start and makes the builder non-empty, so every
        // later pair gets a leading comma; with no samples the result is just this point.
        s.append( "[" ).append( 0 ).append( "," ).append( 0 ).append( "]" );
        for( ProtocolLayerInfo sample : samples )
        {
            if( s.length() > 0 ) s.append( "," );
            s.append( "[" ).append( sample.timestamp / ( double )THOUSAND ).append( "," ).append( sample.protocolBytesRead / ( double )KIBI ).append( "]" ); // kib
        }

        return s.toString();
    }

    /**
     * Same as downloadDataSeries but plots protocolBytesWritten.
     */
    private static String uploadDataSeries( Session session )
	{
        final StringBuilder         s       = newBuilder();
        final List< ProtocolLayerInfo > samples = session.getSamples();

        s.append( "[" ).append( 0 ).append( "," ).append( 0 ).append( "]" );
        for( ProtocolLayerInfo sample : samples )
        {
            if( s.length() > 0 ) s.append( "," );
            s.append( "[" ).append( sample.timestamp / ( double )THOUSAND ).append( "," ).append( sample.protocolBytesWritten / ( double )KIBI ).append( "]" ); // kib
        }

        return s.toString();
    }

    /**
     * Plots each bandwidth sample's downloadBuffer in KiB against its time in seconds, after the
     * same [0,0] origin.
     */
    private static String downloadThrottleSeries( Session session )
	{
        final StringBuilder s = newBuilder();

        s.append( "[" ).append( 0 ).append( "," ).append( 0 ).append( "]" );
        for( BandwidthSample sample : session.getBandwidthSamples() )
        {
            if( s.length() > 0 ) s.append( "," );
            s.append( "[" ).append( sample.timestamp / ( double )THOUSAND ).append( "," ).append( sample.downloadBuffer / ( double )KIBI ).append( "]" ); // kib
        }

        return s.toString();
    }

    /**
     * Upload counterpart of downloadThrottleSeries, reading uploadBuffer.
     */
    private static String uploadThrottleSeries( Session session )
	{
        final StringBuilder s = newBuilder();

        s.append( "[" ).append( 0 ).append( "," ).append( 0 ).append( "]" );
        for( BandwidthSample sample : session.getBandwidthSamples() )
        {
            if( s.length() > 0 ) s.append( "," );
            s.append( "[" ).append( sample.timestamp / ( double )THOUSAND ).append( "," ).append( sample.uploadBuffer / ( double )KIBI ).append( "]" ); // kib
        }

        return s.toString();
    }

    /**
     * Emits one pair per histogram entry, its bound divided by 1000 and its count; for example
     * bound 250 with count 7 gives [0.25,7].
     */
    private static String methodInvocationSeries( Session session )
	{
        RangeStats[] hist = TransferStats.histogram( session, new int[] { 0, 250, 500, 750, 1000, Integer.MAX_VALUE } );

        final StringBuilder s = newBuilder();
        for( int i = 0; i < hist.length; i++ )
        {
            if( s.length() > 0 )
			{
				s.append( "," );
			}

            final RangeStats sample = hist[ i ];
            s.append( "[" ).append( sample.bound / ( double )THOUSAND ).append( "," ).append( sample.count ).append( "]" );
        }

        return s.toString();
    }

    /**
     * 8192 is only the starting capacity; the builder grows past it for long sessions.
     */
    private static StringBuilder newBuilder()
	{
        return new StringBuilder( 8192 );
    }
}
