/*
 * Status bar panel showing the latest log message in the center and, on the east side, the number
 * of events held by the dispatcher. It subscribes to LOG and UNKNOWN_EVENT on the controller's
 * event bus through a wrapped listener. Each label carries its own mouse listener.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.session.Event;
import com.quanoria.event.EventSignature;
import com.quanoria.ui.ForwardingListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public final class InfoPanel extends JPanel {

    private static final long serialVersionUID = 1889865630264289330L;

    final ResearcherController model;

    JFrame owner = null;
    
    private JLabel messageLabel = null;
    private JLabel countLabel = null;

    public InfoPanel(final JFrame owner, 
                     final ResearcherController model) {
        super(new BorderLayout());

        this.owner = owner;
        this.model = model;
        
        add(this.messageLabel = createMessageLabel(), BorderLayout.CENTER);
        add(this.countLabel = createCountLabel(), BorderLayout.EAST);

        setBorder(new EtchedBorder());
        setPreferredSize(new Dimension(-1, 32));
        
        // Subscription happens last, after both labels exist, so a callback cannot reach a null
        // label.
        this.model.getEventBus().subscribe(new EventSignature[] { AppEvent.LOG,
                                                          AppEvent.UNKNOWN_EVENT },
                                   new ForwardingListener(new EventDispatchListener(
                                                                                    this)));
    }

    /**
     * The parameters line up with LOG's Integer, String and Exception arguments. Only the message
     * text is shown; severity and error are ignored.
     */
    final void onLog(final int severity, final String message,
                     final Throwable error) {
        messageLabel.setText(message);
    }

    /**
     * The event argument is not used. The label shows the current size of the dispatcher's event
     * list, for example "3" after three stored events.
     */
    final void onEventCountChanged(final Event event) {
        countLabel
                          .setText(String.valueOf(model.getDispatcher().getEvents()
                                                       .size()));
    }

    private JLabel createMessageLabel() {
        final JLabel label = new JLabel();

        label.addMouseListener(new InfoPanelMouseListener(this));

        return label;
    }

    private JLabel createCountLabel() {
        final JLabel label = new JLabel();

        label.addMouseListener(new UnknownEventsMouseAdapter(this));

        return label;
    }
}
