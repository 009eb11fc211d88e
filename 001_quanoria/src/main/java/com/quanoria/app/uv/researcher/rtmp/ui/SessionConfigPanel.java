package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Settings form for the session panels: which labels and tables a new panel shows. The
 * constructor loads the check boxes from preferences, and refresh writes them back.
 */
final class SessionConfigPanel extends JPanel implements Refreshable
{
    private static final long serialVersionUID = -1160416722839541166L;

    private static final ViewSetting[] SETTINGS = {
        ViewSetting.VIEW_TIME_VISIBLE, ViewSetting.VIEW_BANDWIDTH_VISIBLE, ViewSetting.VIEW_THROTTLE_BUFFER_VISIBLE,
        ViewSetting.VIEW_DATA_TRANSFER_VISIBLE, ViewSetting.VIEW_PACKETS_VISIBLE, ViewSetting.VIEW_SHARED_OBJECTS_VISIBLE,
        ViewSetting.VIEW_STREAMS_VISIBLE, ViewSetting.VIEW_EVENT_VISIBLE, ViewSetting.VIEW_METHOD_INVOCATION_VISIBLE,
        ViewSetting.VIEW_SHARED_OBJECT_VISIBLE, ViewSetting.VIEW_SHARED_OBJECT_SHOW_IF_ANY,
        ViewSetting.VIEW_STREAM_VISIBLE, ViewSetting.VIEW_STREAM_SHOW_IF_ANY };

    private static final String[] NAMES = {
        "Show session time", "Show bandwidth", "Show throttle buffer",
        "Show data transfer", "Show packets", "Show shared objects count",
        "Show streams count", "Show events table", "Show method invocations table",
        "Show shared objects table", "Show shared objects table when there are any",
        "Show streams table", "Show streams table when there are any" };

    private final JCheckBox[] boxes = new JCheckBox[SETTINGS.length];

    final MainPanel owner;

    public SessionConfigPanel(final MainPanel owner)
    {
        super(new BorderLayout());
        this.owner = owner;

        final JPanel form = new JPanel(new GridLayout(0, 1));
        form.setBorder(new EmptyBorder(8, 8, 24, 8));
        for (int i = 0; i < SETTINGS.length; i++)
        {
            this.boxes[i] = ComponentFactory.createNamedCheckBox(NAMES[i]);
            this.boxes[i].setSelected(this.owner.app.getPreferences().getBoolean(SETTINGS[i]));
            form.add(this.boxes[i]);
        }

        this.add(new HeaderPanel(null, "Session Panel", "Applies to session panels opened later"), BorderLayout.NORTH);
        this.add(form, BorderLayout.CENTER);
    }

    /**
     * This saves the check boxes into preferences; only the constructor reads them.
     */
    public void refresh()
    {
        for (int i = 0; i < SETTINGS.length; i++)
        {
            this.owner.app.getPreferences().setBoolean(SETTINGS[i], this.boxes[i].isSelected());
        }
    }
}
