/*
 * Runs on the dispatcher after a failed send or connect, telling the callback what went wrong and
 * then queuing a close with a Closed status.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.protocol.ConnectParams;

/**
 * Reports a failure to the listener and closes the connection.
 *
 */
class FailureTask implements Runnable {

  final NetConnection owner;
  final ConnectionCallback callback;
  final String message;
  final Exception cause;

  FailureTask(final NetConnection owner, final ConnectionCallback callback, final String message, final Exception cause) {
    this.owner = owner;
    this.callback = callback;
    this.message = message;
    this.cause = cause;
  }

  public void run() {
    // With message "Failed to send ping" and a cause whose message is "reset", the text is "Failed
    // to send ping : reset"; a null cause adds nothing.
    callback.onStatus(message + ((cause == null) ? ("") : (" : " + cause.getMessage())));
    owner.dispatchClose(owner.connectCallback, ConnectParams.buildStatus("NetConnection.Connect.Closed", "Closed 'cause of I/O error: " + message), true);
  }
}
