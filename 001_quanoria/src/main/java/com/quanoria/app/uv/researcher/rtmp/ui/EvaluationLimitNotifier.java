/*
 * Background task that publishes AppEvent.EVALUATION_VERSION_LIMITATION_NOTIFICATION, carrying a
 * new EvaluationLimitation, on the event bus of the session reached through the action's panel;
 * the bus is cast to SimpleEventBus so that dispatch can be called.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.event.impl.SimpleEventBus;

class EvaluationLimitNotifier implements Runnable
{
    final EvaluationLimitAction action;

    EvaluationLimitNotifier(final EvaluationLimitAction action)
    {
        this.action = action;
    }

    @Override
    public void run()
    {
        ((SimpleEventBus) action.panel.session.getEventBus()).dispatch(AppEvent.EVALUATION_VERSION_LIMITATION_NOTIFICATION, new EvaluationLimitation(""));
    }
}
