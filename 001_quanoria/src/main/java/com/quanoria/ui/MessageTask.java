/*
 * Runnable that carries one event signature and its argument array, and when run passes both to
 * the owning ForwardingListener's delegate through handleEvent.
 */
package com.quanoria.ui;

import com.quanoria.event.EventSignature;

class MessageTask
implements Runnable {

  final EventSignature message;
  final Object[]       arguments;
  final ForwardingListener owner;

  MessageTask(ForwardingListener owner, EventSignature message, Object[] arguments) {
    this.owner     = owner;
    this.message   = message;
    this.arguments = arguments;
  }

  @Override
  public void run() {
    owner.delegate.handleEvent(message, arguments);
  }
}
