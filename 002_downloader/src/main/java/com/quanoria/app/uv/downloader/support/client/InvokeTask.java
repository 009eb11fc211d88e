/*
 * Routes one received command on the dispatcher thread. On channel 0, _result and _error replies
 * complete the pending call that matches the message, and any other name goes to the method
 * invoker along with a responder. On other channels, the stream's listener gets the known data
 * messages, and any remaining name except closeStream goes to the invoker.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.amf.encode.AmfValues;
import com.quanoria.app.uv.downloader.support.buffer.PendingInvoke;

/**
 * Dispatches a received Rtmp invocation.
 *
 */
class InvokeTask implements Runnable {

  final NetConnection owner;
  final int channel;
  final CommandMessage inv;
  final Object obj;

  InvokeTask(final NetConnection owner, final int channel, final CommandMessage inv, final Object obj) {
    this.owner = owner;
    this.channel = channel;
    this.inv = inv;
    this.obj = obj;
  }

  public void run() {
    if (channel == 0) {
      // charAt(0) needs a non-empty name; only names that start with an underscore are checked
      // against the reply names, and other names go straight to the invoker.
      if (this.inv.name.charAt(0) == '_') {
        if ("_result".equalsIgnoreCase(this.inv.name)) {
          final PendingInvoke pi = owner.pendingInvokes.remove(this.inv);
          // A reply with no pending entry is dropped without any report.
          if (pi == null) return;
          
          pi.resultHandler.onResult(inv.arguments);
          return;
          
        } else if ("_error".equalsIgnoreCase(this.inv.name)) {
          final PendingInvoke pi = owner.pendingInvokes.remove(this.inv);
          if (pi == null) return;
          
          // Error replies reach the handler as a map through onMetaData, not through onResult.
          pi.resultHandler.onMetaData(AmfValues.toMap(inv.arguments));
          return;
        }
      }
      owner.methodInvoker.invoke(obj, inv.name, new InvokeResponder(owner, inv), AmfValues.toArray(inv.arguments));
    } else {
      // With logError true, an unknown stream is logged and the shared placeholder stream comes
      // back, so the listener calls below need no null check.
      final StreamInfo streamInfo = owner.findStream(channel, true, inv);
      // Commands carry their object in the arguments; data messages (onMetaData, onCuePoint...)
      // have no transaction and carry it as the target.
      final Object data = (inv.arguments == null) ? inv.commandObject : inv.arguments;
      if ("onStatus".equalsIgnoreCase(inv.name)) {
        streamInfo.listener.onMetaData(AmfValues.toMap(data));
      } else if ("onMetaData".equalsIgnoreCase(inv.name)) {
        streamInfo.listener.onProperties(AmfValues.toMap(data));
      } else if ("onPlayStatus".equalsIgnoreCase(inv.name)) {
        streamInfo.listener.onResult(AmfValues.toMap(data));
      } else if ("onCuePoint".equalsIgnoreCase(inv.name)) {
        streamInfo.listener.onSharedObject(AmfValues.toMap(data));
      } else if (!"closeStream".equalsIgnoreCase(inv.name)) {
        // For other stream commands, the command object and the arguments are joined into one
        // argument array for the invoker.
        owner.methodInvoker.invoke(obj, inv.name, new InvokeResponder(owner, inv), AmfValues.concat(inv.commandObject, inv.arguments));
      }
    }
  }
}
