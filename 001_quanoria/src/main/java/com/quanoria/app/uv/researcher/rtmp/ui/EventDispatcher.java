package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.EventType;
import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.SharedObjectState;
import com.quanoria.app.uv.session.StreamState;
import com.quanoria.event.EventSignature;
import com.quanoria.event.NullListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The session panel's listener on its session (on the event thread): fills the four tables, shows
 * the shared object and stream panels when their first row comes (as their SHOW_IF_ANY settings
 * say), and marks the session closed.
 */
final class EventDispatcher extends NullListener
{
    final SessionPanel panel;

    private boolean sharedObjectsSeen = false;
    private boolean streamsSeen = false;

    EventDispatcher(final SessionPanel panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public void handleEvent(final EventSignature signature, final Object... args)
    {
        switch ((EventType) signature)
        {
            case EVENT:
                this.panel.eventTableModel.addEvent((Event) args[0]);
                break;
            case METHOD_INVOCATION:
                this.panel.methodTableModel.addRow((MessagePair) args[0]);
                break;
            case SHARED_OBJECT:
                this.panel.sharedObjectTableModel.addSharedObject((SharedObjectState) args[0]);
                if (!this.sharedObjectsSeen)
                {
                    this.sharedObjectsSeen = true;
                    this.showIfAny(this.panel.sharedObjectsPanel, ViewSetting.VIEW_SHARED_OBJECT_SHOW_IF_ANY);
                }
                break;
            case STREAM:
                this.panel.streamTableModel.streamChanged((StreamState) args[0]);
                if (!this.streamsSeen)
                {
                    this.streamsSeen = true;
                    this.showIfAny(this.panel.streamsPanel, ViewSetting.VIEW_STREAM_SHOW_IF_ANY);
                }
                break;
            case CLOSE:
                this.panel.statusLabel.setIcon(this.panel.closedIcon);
                this.panel.stopAction.setEnabled(false);
                this.panel.refreshLabels();
                break;
            default:
                break;
        }
    }

    /**
     * On the first shared object or stream: the rule the panel applies when it is built for a
     * session that already has some.
     */
    private void showIfAny(final JPanel detailPanel, final ViewSetting showIfAny)
    {
        if (detailPanel.isVisible() || !this.panel.getSettings().getPreferences().getBoolean(showIfAny))
        {
            return;
        }
        detailPanel.setVisible(true);
        this.panel.contentPanel.removeAll();
        this.panel.contentPanel.add(this.panel.layoutPanels(this.panel.getVisiblePanels(this.panel.detailPanels)),
                BorderLayout.CENTER);
        this.panel.contentPanel.validate();
    }
}
