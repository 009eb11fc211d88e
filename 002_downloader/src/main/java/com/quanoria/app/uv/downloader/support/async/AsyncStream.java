/*
 * Records media into an FLV file through a FileStream, optionally off the caller's thread. Audio,
 * video and marker calls go to the FileStream, while recordDrop writes a chunk's raw bytes through
 * WriteTask. In async mode this class and its FileStream hand tasks to one shared single-thread
 * executor, so every write runs in submission order. close must come last: it waits for queued
 * tasks before closing the file.
 */
package com.quanoria.app.uv.downloader.support.async;

import com.quanoria.app.uv.downloader.support.filewriter.FileStream;
import com.quanoria.stream.MediaData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous stream.
 */
public final class AsyncStream extends StreamBase {

    final FileStream        delegate;
    private ExecutorService executor = null;

    public AsyncStream(final String path) {
        this(path, /* sync */ true);
    }

    public AsyncStream(final String path, final boolean sync) {
        // A bufferSize of -1 is not positive, so the FileStream writes straight to an unbuffered
        // FileOutputStream.
        this(path, -1, sync);
    }

    public AsyncStream(final String path, final int bufferSize) {
        this(path, bufferSize, /* sync */ true);
    }

    public AsyncStream(final String path, final int bufferSize,
            final boolean sync) {
        // With sync the executor stays null, which makes both FileStream and dispatch run each
        // write on the calling thread.
        this.executor = sync ? null : Executors.newSingleThreadExecutor();

        this.delegate = new FileStream(path, false, bufferSize, executor);
    }

    /**
     * shutdown refuses new tasks and lets queued writes still run; they are waited for
     * before the delegate is closed.
     */
    public void close() {
        if (this.executor != null) {
            this.executor.shutdown();
            try {
                this.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        this.delegate.close();
    }

    @Override
    public void recordIn(final MediaData c) {
        this.delegate.writeAudio(c);
    }

    @Override
    public void recordOut(final MediaData c) {
        this.delegate.writeVideo(c);
    }

    @Override
    public void recordDrop(final MediaData c) {
        dispatch(new WriteTask(this, c));
    }

    @Override
    public void recordSample(Object o) {
        recordMarker(o);
    }

    @Override
    public void recordMarker(final Object o) {
        this.delegate.writeData(o);
    }

    private synchronized void dispatch(final Runnable task) {
        if (this.executor == null) {
            task.run();
        } else {
            this.executor.execute(task);
        }
    }

}
