package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.ComponentFactory;
import com.quanoria.ui.HeaderPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Form of the "Switch Workspace" dialog: the workspace directory, relative to the program's
 * directory or absolute.
 */
public final class WorkspacePanel extends JPanel
{
    private static final long serialVersionUID = -3209406327313874815L;

    private final JTextField workspaceField;

    public WorkspacePanel(final String workspace)
    {
        super(new BorderLayout());

        this.workspaceField = new JTextField(workspace, 32);
        // Enter in the field does nothing; only the dialog's OK button switches.
        this.workspaceField.setAction(new NoOpAction(this));

        final JPanel form = new JPanel(new BorderLayout(8, 0));
        form.setBorder(new EmptyBorder(16, 8, 16, 8));
        form.add(ComponentFactory.createLeftLabel("Workspace"), BorderLayout.WEST);
        form.add(this.workspaceField, BorderLayout.CENTER);

        this.add(new HeaderPanel(null, "Switch Workspace", "Sessions, reports and settings are kept in the workspace directory"), BorderLayout.NORTH);
        this.add(form, BorderLayout.CENTER);
    }

    public String getWorkspace()
    {
        return this.workspaceField.getText().trim();
    }
}
