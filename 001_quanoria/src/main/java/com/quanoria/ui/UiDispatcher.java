package com.quanoria.ui;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * <p>Runs tasks on the event dispatching thread and sets up the look and feel; the counterpart of
 * {@link BackgroundRunner}.</p>
 */
public final class UiDispatcher {

  /**
   * <p>Queues the task on the event dispatching thread, even when called from it.</p>
   *
   * @param run the task to execute
   */
  public static void invokeLater(final Runnable run) {
    SwingUtilities.invokeLater(run);
  }

  /**
   * <p>Runs the task at once if the current thread is the event dispatching thread, otherwise
   * queues it there.</p>
   *
   * @param run the task to execute
   */
  public static void dispatch(final Runnable run) {
    if ( SwingUtilities.isEventDispatchThread() ) {
      run.run();
    }
    else {
      SwingUtilities.invokeLater(run);
    }
  }

  /**
   * <p>Same as {@link #dispatch(Runnable)}.</p>
   *
   * @param run the task to execute
   */
  public static void execute(final Runnable run) {
    dispatch(run);
  }

  /**
   * <p>Sets the system look and feel; must run before any frame is built. A failure keeps the
   * default one.</p>
   */
  public static void initLookAndFeel() {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (final Exception e) {
      // the default look and feel stays
    }
  }

  /**
   * <p>Shows tooltips sooner and keeps them up long enough to read the longer ones.</p>
   */
  public static void initTooltips() {
    final ToolTipManager manager = ToolTipManager.sharedInstance();

    manager.setInitialDelay(500);
    manager.setDismissDelay(60000);
  }

  // to prevent instantiation
  private UiDispatcher() {
  }
}
