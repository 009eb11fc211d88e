/*
 * Updates the main frame in response to application and view events from the event bus. AppEvent
 * constants adjust the title, enable or disable actions, and show the evaluation dialog or a relay
 * failure message. ViewEvent constants refresh the recent-files menu or switch the visible card.
 * Events of any other type, and constants without a case, are ignored. Arguments are cast to the
 * types listed on each event constant, so a sender passing other types causes a
 * ClassCastException.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.AppPaths;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.researcher.rtmp.event.ViewEvent;
import com.quanoria.event.EventSignature;
import com.quanoria.event.Listener;

import javax.swing.JOptionPane;

final class FrameEventListener implements Listener {

    final MainFrame frame;
    
    public FrameEventListener(final MainFrame frame) {
        super();

        this.frame = frame;
    }

    @Override
    public void handleEvent(final EventSignature event, final Object ... args) {
        if (event instanceof AppEvent) {
            switch ((AppEvent) event) {
                case EVALUATION_VERSION_LIMITATION_NOTIFICATION: {
                    // Unlike the other cases, this one checks the argument type and silently skips
                    // anything that is not an EvaluationLimitation.
                    if (args[0] instanceof EvaluationLimitation) {
                        frame.showEvaluationDialog((EvaluationLimitation) args[0]);
                    }
                    break;
                }
                case LICENSE: {
                    // When isLicensed() returns true, the suffix is " (Unregistered)". Otherwise
                    // it is " - " followed by the licensee name, and it is appended after the
                    // version in the title.
                    final String name = frame.app.isLicensed() ? " (Unregistered)"
                                     : " - " + frame.app.getLicense().getLicensee();

                    frame.setTitle(new StringBuilder()
                                           .append("JUV RTMP Researcher ")
                                           .append(AppPaths.VERSION
                                                           + name).toString());
                    break;
                }
                case SESSION: {
                    // Analyse, report, save and CSV export are enabled together only when the
                    // session count is above zero, and disabled together otherwise.
                    final boolean enabled = frame.app
                                                         .getSessionCount() > 0;

                    frame.analyseAction.setEnabled(enabled);
                    frame.generateReportsAction.setEnabled(enabled);
                    frame.saveAction.setEnabled(enabled);
                    frame.exportCsvAction.setEnabled(enabled);
                    break;
                }
                case TCP_IP_PACKET_ANALYZER_STATUS: {
                    // Unboxing a null status would throw NullPointerException. The start and stop
                    // actions are always set opposite to each other.
                    final boolean running = (Boolean) args[0];

                    frame.startSnifferAction.setEnabled(!running);
                    frame.stopSnifferAction.setEnabled(running);
                    break;
                }
                case TCP_IP_RELAY_SERVER_STATUS: {
                    final boolean running = (Boolean) args[0];

                    frame.startRelayAction.setEnabled(!running);
                    frame.stopRelayAction.setEnabled(running);
                    break;
                }
                case TCP_IP_RELAY_EXCEPTION: {
                    // Only the remote end of the relay pair is shown; the Exception argument the
                    // event also carries is not used.
                    final RelayPair relayPair = (RelayPair) args[0];
                    final StringBuilder message = new StringBuilder()
                                                .append("Failed to connect to the remote server at ")
                                                .append(relayPair.remote);

                    JOptionPane.showMessageDialog(frame, message.toString(),
                                                  "Failure",
                                                  JOptionPane.ERROR_MESSAGE);
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (event instanceof ViewEvent) {
            switch ((ViewEvent) event) {
                case RECENTLY_OPENED_FILES: {
                    frame.populateRecentFiles(frame.recentFilesMenu);

                    break;
                }
                case VIEW_CHANGE: {
                    final String viewId = (String) args[0];

                    frame.showCard(viewId);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
