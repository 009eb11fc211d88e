/*
 * Wraps a disconnect of the owning connection so it can run as a dispatcher task; when closeOnRun
 * is false, running it does nothing, and the map becomes the final status.
 */
package com.quanoria.app.uv.downloader.support.client;

import java.util.Map;

/**
 * Represents a deferred close operation.
 *
 */
class DeferredClose implements Runnable {

  final NetConnection owner;
  final boolean closeOnRun;
  final Map metaData;

  DeferredClose(final NetConnection owner, final boolean closeOnRun, final Map metaData) {
    this.owner = owner;
    this.closeOnRun = closeOnRun;
    this.metaData = metaData;
  }

  public void run() {
    if (closeOnRun) owner.disconnect(metaData);
  }
}
