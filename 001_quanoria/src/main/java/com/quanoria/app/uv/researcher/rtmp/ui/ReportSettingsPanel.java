/*
 * Settings page with a single check box that controls whether a report opens after export. The
 * constructor shows the box with the stored preference, and refresh writes the box state back to
 * the application preferences. A change is therefore stored only when refresh is called.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.SessionSetting;
import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

final class ReportSettingsPanel extends JPanel implements Refreshable
{
    private static final long serialVersionUID = 7733811656670646528L;

    private JCheckBox openAfterExportBox;

    final MainPanel owner;

    /**
     * Creates a new <code>ReportSettingsPanel</code>.
     * @param owner
     */
    public ReportSettingsPanel(final MainPanel owner)
    {
        super();
        this.owner = owner;

        this.setLayout(new BorderLayout());
        this.add(new HeaderPanel(null, "Reports", null), BorderLayout.NORTH);
        this.add(this.createForm(), BorderLayout.CENTER);

        // openAfterExportBox is assigned inside createForm, so this call must come after the form
        // is built.
        this.openAfterExportBox.setSelected(
                this.owner.app.getPreferences().getBoolean(
                        SessionSetting.REPORT_OPEN_AFTER_EXPORT));
    }

    public void refresh()
    {
        this.owner.app.getPreferences().setBoolean(
                SessionSetting.REPORT_OPEN_AFTER_EXPORT,
                this.openAfterExportBox.isSelected());
    }

    private JPanel createForm()
    {
        final GridBagLayout layout = new GridBagLayout();
        // Only the third column has weight, so any extra width goes to it and the first two
        // columns keep 120 and 240 pixels.
        layout.columnWeights = new double [] { 0, 0, 1 };
        layout.columnWidths  = new int    [] { 120, 240, 100 };
        layout.rowHeights    = new int    [] { 24, 24, 24, 24, 24, 24 };
        // The last of the six 24-pixel rows takes all spare height, which holds the check box at
        // the top.
        layout.rowWeights    = new double [] { 0, 0, 0, 0, 0, 1 };

        final JPanel panel = new JPanel(layout);
        panel.setBorder(new EmptyBorder(8, 8, 24, 8));

        int row = 0;

        // The box spans columns 0 and 1 of row 0. The empty label fills column 2 of the same row,
        // and row++ advances only after that.
        panel.add(
                this.openAfterExportBox = ComponentFactory.createNamedCheckBox("Open report after creation"),
                ComponentFactory.createGridConstraints(0, row, 2, 1));

        panel.add(ComponentFactory.createLeftLabel(""),
                ComponentFactory.createGridConstraints(2, row++, 1, 1));

        return panel;
    }
}
