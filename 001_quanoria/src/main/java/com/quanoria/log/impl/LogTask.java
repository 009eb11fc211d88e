/*
 * Captures the arguments of one logging request so that an AsyncLogger's executor can run it
 * later; run passes them unchanged to the owner's delegate on whichever thread executes the task.
 */
package com.quanoria.log.impl;

class LogTask implements Runnable {

    final AsyncLogger owner;
    final int         level;
    final String      message;
    final Throwable   throwable;
    final Object[]    args;

    LogTask(AsyncLogger owner, int level, String message, Throwable throwable,
            Object[] args) {
        super();

        this.owner = owner;
        this.level = level;
        this.message = message;
        this.throwable = throwable;
        this.args = args;
    }

    public void run() {
        owner.delegate.log(level, message, throwable, args);
    }

}
