/*
 * Three-column table view over the SessionChooserPanel's sessions array. Column 0 is a checkbox
 * that mirrors membership in selectedSessions, column 1 is the panel's formatted session text and
 * column 2 is the connect URL. Only the checkbox can be edited, and editing it adds or removes the
 * row's session in the shared selection set.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.table.AbstractTableModel;

final class SessionChooserTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = -3130266453163728167L;

    final SessionChooserPanel model;

    public SessionChooserTableModel(final SessionChooserPanel model)
    {
        this.model = model;
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    @Override
    public int getRowCount()
    {
        return model.sessions.length;
    }

    @Override
    public Object getValueAt(final int row, final int col)
    {
        switch (col)
        {
            case 0:
                // Row indexes map directly onto the sessions array, so rows appear in array order
                // and the row count is the array length.
                return Boolean.valueOf(model.selectedSessions.contains(model.sessions[row]));
            case 1:
                return model.formatSession(model.sessions[row]);
            case 2:
                return model.sessions[row].getConnectUrl();
            default:
                return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int col)
    {
        if (col == 0)
        {
            return Boolean.class;
        }
        else
        {
            return String.class;
        }
    }

    @Override
    public boolean isCellEditable(final int row, final int col)
    {
        return col == 0;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int col)
    {
        // Only the checkbox column writes back; calls for the other columns do nothing.
        if (col != 0)
        {
            return;
        }
        // Only Boolean values change the selection. Any other value, including null, leaves the
        // set as it is.
        if (Boolean.TRUE.equals(value))
        {
            model.selectedSessions.add(model.sessions[row]);
        }
        else if (Boolean.FALSE.equals(value))
        {
            model.selectedSessions.remove(model.sessions[row]);
        }
    }
}
