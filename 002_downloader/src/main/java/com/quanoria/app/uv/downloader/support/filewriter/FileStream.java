package com.quanoria.app.uv.downloader.support.filewriter;

import com.quanoria.app.uv.downloader.support.flv.FlvFormat;
import com.quanoria.app.uv.downloader.support.flv.Header;
import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.media.Sink;
import com.quanoria.rtmp.message.CommandMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * FLV file stream.
 */
public class FileStream implements Sink {

    private final String   path;
    private final boolean  append;
    private final int      bufferSize;
    final long             baseTime;
    final long             offset;
    /**
     * -1 means unset. firstTimestamp is the first media timestamp seen. audioTime and
     * videoTime hold the audio and video times relative to it, which are added to baseTime and
     * offset for the tag headers.
     */
    long                   firstTimestamp = -1;
    long                   audioTime      = -1;
    long                   videoTime      = -1;
    private OutputStream   output        = null;
    private Executor       executor      = null;

    /**
     * With no base time and no offset, tag times start from 0.
     */
    public FileStream(final String path, final boolean append,
            final int bufferSize, final Executor executor) {
        this(path, append, bufferSize, executor, 0, 0);
    }

    /**
     * A null executor makes every write run inline on the caller's thread. With append true the
     * FLV header is written only when the file is empty or new.
     */
    public FileStream(final String path, final boolean append,
            final int bufferSize, final Executor executor,
            final long baseTime, final long offset) {
        this.path = path;
        this.append = append;
        this.bufferSize = bufferSize;
        this.executor = executor;
        this.baseTime = baseTime;
        this.offset = offset;
    }

    @Override
    public void writeAudio(final MediaData c) {
        dispatch(new AudioWriteTask(this, c));
    }

    @Override
    public void writeVideo(final MediaData c) {
        dispatch(new VideoWriteTask(this, c));
    }

    @Override
    public void writeData(final Object o) {
        // Objects that are not CommandMessage instances are dropped without notice.
        if (!(o instanceof CommandMessage)) {
            return;
        }

        dispatch(new DataWriteTask(this, o));
    }

    @Override
    public void close() {
        // If no write ever opened the file, there is nothing to flush and no file is created.
        if (this.output == null) {
            return;
        }
        try {
            this.output.flush();
            this.output.close();
        } catch (final Exception e) {
            // ignored
        }
    }

    /**
     * Opens the file lazily on first use and writes the FLV header before any tag, so every write
     * task must get its stream from here.
     */
    public final OutputStream openOutput() throws IOException {
        if (this.output != null) {
            return this.output;
        }
        this.output = new FileOutputStream(this.path, this.append);
        // A bufferSize of zero or less, such as the -1 passed by AsyncStream, writes unbuffered.
        this.output = this.bufferSize > 0 ? new BufferedOutputStream(
                this.output, this.bufferSize) : this.output;

        // file header, unless appending to a file that already holds one
        final Header header = new Header(true, true);
        if (!this.append || new File(this.path).length() == 0) {
            FlvFormat.writeHeader(this.output, header);
        }

        return this.output;
    }

    /**
     * Runs the task inline when there is no executor. Because this is synchronized, inline writes
     * from several threads run one after another.
     */
    private synchronized void dispatch(final Runnable task) {
        if (this.executor == null) {
            task.run();
        } else {
            this.executor.execute(task);
        }
    }

}
