/*
 * Combo box view over the same SessionChooserPanel data, where the selected item is the first
 * entry of selectedSessions. Construction preselects the first session if one exists. Choosing an
 * item clears the set and stores only that session, so afterwards the set holds exactly one entry.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import com.quanoria.app.uv.session.Session;

final class SessionComboBoxModel extends AbstractListModel implements ComboBoxModel
{
    private static final long serialVersionUID = 689804212863198149L;

    final SessionChooserPanel model;

    public SessionComboBoxModel(final SessionChooserPanel model)
    {
        this.model = model;

        if (model.sessions.length > 0)
        {
            model.selectedSessions.add(model.sessions[0]);
        }
    }

    @Override
    public Object getSelectedItem()
    {
        // Returns null when the set is empty, for example when the sessions array has no entries,
        // so no preselection took place.
        return model.selectedSessions.isEmpty() ? null : model.selectedSessions.iterator().next();
    }

    @Override
    public void setSelectedItem(final Object anItem)
    {
        model.selectedSessions.clear();
        // The item must be a Session; the cast comes after clear(), so a wrong type throws only
        // after the previous selection is already gone.
        model.selectedSessions.add((Session) anItem);
    }

    @Override
    public Object getElementAt(final int index)
    {
        return model.sessions[index];
    }

    @Override
    public int getSize()
    {
        return model.sessions.length;
    }
}
