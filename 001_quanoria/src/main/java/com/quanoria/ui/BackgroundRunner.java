package com.quanoria.ui;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

/**
 * <p>A utility class to run tasks in separate threads, if run in the EDT.</p>
 */
public class BackgroundRunner {

  /**
   * <p>Executes the given task. If the current thread is the event dispatching thread,
   * then this task will be run in a dedicated separate thread pool, otherwise
   * it will be executed in the current thread.</p>
   *
   * @param run the task to execute
   */
  public static void runInBackground(final Runnable run) {

    // On the event thread the task goes to the pool so the UI is not blocked; elsewhere it runs
    // synchronously in the caller.
    if ( SwingUtilities.isEventDispatchThread() ) {
      executor.execute(run);
    }
    else {
      run.run();
    }
  }

  /**
   * A cached pool creates threads on demand and reuses idle ones.
   */
  private static Executor executor = Executors.newCachedThreadPool();
}
