/*
 * Renders sessions in the session combo box with one label reused for every cell. The text is the
 * chooser's formatted source type followed by the session's connect URL.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.Session;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class SessionCellRenderer extends JLabel implements ListCellRenderer
{
    private static final long serialVersionUID = -1571172942390095372L;

    final SessionChooserPanel owner;

    /**
     * Creates a new <code>SessionCellRenderer</code>.
     *
     * @param owner
     */
    public SessionCellRenderer(final SessionChooserPanel owner)
    {
        super();
        this.owner = owner;
    }

    public Component getListCellRendererComponent(final JList list,
                                                  final Object value,
                                                  final int index,
                                                  final boolean isSelected,
                                                  final boolean cellHasFocus)
    {
        /*
         * get session
         */
        final Session session = (Session)value;
        // A combo box passes null for an empty selection; it is shown as blank text rather than
        // being passed to formatSession.
        if (session == null)
        {
            this.setText("");
            return this;
        }
        // The text is the formatSession result, a space, then the connect URL. isSelected and
        // cellHasFocus are not used.
        this.setText(
                this.owner.formatSession(session)
                + " " + session.getConnectUrl());

        return this;
    }
}
