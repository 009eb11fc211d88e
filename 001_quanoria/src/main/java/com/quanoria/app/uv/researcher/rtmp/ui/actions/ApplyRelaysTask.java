package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;

/**
 * Stores the relays through the controller, which restarts the relay server when they changed.
 */
class ApplyRelaysTask implements Runnable
{
    final ApplyRelaysAction owner;
    final RelayPair[] relays;

    ApplyRelaysTask(final ApplyRelaysAction owner, final RelayPair[] relays)
    {
        this.owner = owner;
        this.relays = relays;
    }

    @Override
    public void run()
    {
        owner.owner.app.setRelayEndpoints(relays);
    }
}
