/*
 * Keeps the welcome panel's license display current. On each AppEvent.LICENSE it fetches the
 * license from the panel's server and passes it to setLicense. Every other event and all event
 * arguments are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.event.EventSignature;
import com.quanoria.event.Listener;

final class LicenseListener implements Listener {

    final WelcomePanel owner;
    
    public LicenseListener(final WelcomePanel owner) {
        super();
        
        this.owner = owner;
    }

    @Override
    public void handleEvent(final EventSignature event,
                            final Object... args) {
        if (event instanceof AppEvent) {
            switch ((AppEvent) event) {
                case LICENSE: {
                     owner.setLicense(owner.server.getLicense());

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
