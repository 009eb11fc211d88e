package com.quanoria.app.uv.downloader.support.invoke;

import com.quanoria.app.uv.downloader.support.callback.Callback;
import com.quanoria.app.uv.downloader.support.callback.Invoker;

import java.util.concurrent.Executor;

/**
 * <p>
 * Reflective implementation of {@link Invoker}.
 * </p>
 */
public final class ReflectiveInvoker implements Invoker {

    /** Executor to submit method invocation tasks to. */
    private final Executor executor;

    /**
     * <p>
     * Default constructor.
     * </p>
     */
    public ReflectiveInvoker() {
        this(null); // method invocation performed in current thread
    }

    /**
     * With an executor, invoke returns at once and the callback runs on the executor's thread.
     * With null, it runs before invoke returns.
     */
    public ReflectiveInvoker(final Executor executor) {
        this.executor = executor;
    }

    @Override
    public void invoke(final Object item, final String method,
            final Callback callback, final Object... args) {
        // The args array is held by reference, so changes made before a queued task runs are seen
        // by that task.
        final Runnable task = new InvokeTask(this, args, item, method, callback);

        if (this.executor == null) {
            task.run();
        } else {
            this.executor.execute(task);
        }
    }

}
