package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.SessionSetting;
import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.ui.ComponentFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Shows the session configuration menu under the panel's configure button: relay bandwidth, the
 * labels and panels to show, and copying the connection details.
 */
final class ShowContextMenuAction extends AbstractAction
{
    private static final long serialVersionUID = 6406786744213301427L;

    final SessionPanel panel;

    ShowContextMenuAction(final SessionPanel panel)
    {
        super();
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e)
    {
        final SessionPanel p = this.panel;
        final JPopupMenu popup = new JPopupMenu();

        // Throttling exists only for relayed connections.
        if ("source.relay".equals(p.sessionModel.getVariables().get("source")))
        {
            final JMenu bandwidthMenu = new JMenu("Bandwidth (kbps): Download/Upload");
            final BufferSize[] bandwidths = p.workspace.getBandwidths();
            for (int i = 0; i < bandwidths.length; i++)
            {
                p.addBandwidthMenuItem(bandwidthMenu, bandwidths[i], i, SessionSetting.SESSION_BANDWIDTH_INDEX);
            }
            popup.add(bandwidthMenu);
        }

        final JMenu labelsMenu = new JMenu("Labels");
        p.addLabelMenuItem(labelsMenu, "Time", p.timeLabel, ViewSetting.VIEW_TIME_VISIBLE);
        p.addLabelMenuItem(labelsMenu, "Bandwidth", p.bandwidthLabel, ViewSetting.VIEW_BANDWIDTH_VISIBLE);
        p.addLabelMenuItem(labelsMenu, "Throttle Buffer", p.throttleLabel, ViewSetting.VIEW_THROTTLE_BUFFER_VISIBLE);
        p.addLabelMenuItem(labelsMenu, "Data Transfer", p.dataTransferLabel, ViewSetting.VIEW_DATA_TRANSFER_VISIBLE);
        p.addLabelMenuItem(labelsMenu, "Packets", p.packetsLabel, ViewSetting.VIEW_PACKETS_VISIBLE);
        p.addLabelMenuItem(labelsMenu, "Shared Objects", p.sharedObjectsLabel, ViewSetting.VIEW_SHARED_OBJECTS_VISIBLE);
        p.addLabelMenuItem(labelsMenu, "Streams", p.streamsLabel, ViewSetting.VIEW_STREAMS_VISIBLE);
        popup.add(labelsMenu);

        final JMenu panelsMenu = new JMenu("Panels");
        p.addPanelMenuItem(panelsMenu, "Events", p.eventsPanel, ViewSetting.VIEW_EVENT_VISIBLE);
        p.addPanelMenuItem(panelsMenu, "Method Invocations", p.methodsPanel, ViewSetting.VIEW_METHOD_INVOCATION_VISIBLE);
        p.addPanelMenuItem(panelsMenu, "Shared Objects", p.sharedObjectsPanel, ViewSetting.VIEW_SHARED_OBJECT_VISIBLE);
        p.addPanelMenuItem(panelsMenu, "Streams", p.streamsPanel, ViewSetting.VIEW_STREAM_VISIBLE);
        popup.add(panelsMenu);

        final JMenu copyMenu = new JMenu("Copy To Clipboard");
        copyMenu.add(ComponentFactory.createMenuItem(p.copyHostDataAction, "Host Data"));
        copyMenu.add(ComponentFactory.createMenuItem(p.copyPortDataAction, "Port Data"));
        copyMenu.add(ComponentFactory.createMenuItem(p.copyProtocolDataAction, "Protocol Data"));
        popup.add(copyMenu);

        popup.show(p.configureButton, 0, p.configureButton.getHeight());
    }
}
