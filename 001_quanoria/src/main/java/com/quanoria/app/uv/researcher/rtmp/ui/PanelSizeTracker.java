/*
 * Keeps a panel's size in step with two view settings in the owning session's preferences. The
 * constructor sets the panel's preferred size from the stored width and height and registers an
 * AncestorRemovalListener. Each resize then writes the panel's current width and height back, so
 * the next panel built with the same settings starts at the last size.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

final class PanelSizeTracker extends ComponentAdapter
{
    private final JPanel       panel;
    private final ViewSetting  widthSetting;
    private final ViewSetting  heightSetting;

    final SessionPanel owner;

    /**
     * Creates a new <code>PanelSizeTracker</code>.
     */
    public PanelSizeTracker(final SessionPanel owner,
                            final JPanel panel,
                            final ViewSetting widthSetting,
                            final ViewSetting heightSetting)
    {
        super();
        this.owner = owner;

        this.panel         = panel;
        this.widthSetting  = widthSetting;
        this.heightSetting = heightSetting;

        /*
         * set initial size
         */
        panel.setPreferredSize(
                new Dimension(
                        owner.settings.getPreferences().getInt(widthSetting),
                        owner.settings.getPreferences().getInt(heightSetting)));

        /*
         * handle orphaned components
         */
        panel.addAncestorListener(new AncestorRemovalListener(this, owner, panel));
    }

    /**
     * Runs on every resize, so the stored values follow the latest layout; for example, a panel
     * dragged to 640 by 480 stores 640 and 480.
     */
    @Override
    public void componentResized(final ComponentEvent e)
    {
        /*
         * store panel dimension
         */
        this.owner.settings.getPreferences().setInt(this.widthSetting,  this.panel.getWidth());
        this.owner.settings.getPreferences().setInt(this.heightSetting, this.panel.getHeight());
    }
}
