package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.rtmp.ui.MainPanel;

/**
 * OK action of the preferences dialog: each card writes its values into the preferences.
 */
class RunViewAction extends AbstractAction
{
    private static final long serialVersionUID = 2717766310829870413L;

    final PreferencesAction owner;
    final MainPanel content;

    RunViewAction(final PreferencesAction owner, final String name, final MainPanel content)
    {
        super(name);
        this.owner = owner;
        this.content = content;
    }

    public void actionPerformed(final ActionEvent ae)
    {
        content.refreshPanels();
    }
}
