package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that shows the given name and carries a fixed long description. Clicking it does nothing.
 */
class ContinueEvaluationAction extends AbstractAction
{
    private static final long   serialVersionUID = -4193176622546687535L;

    final MainFrame owner;

    /**
     * Creates a new <code>ContinueEvaluationAction</code>.
     *
     * @param owner The owner frame.
     * @param name The action name.
     */
    ContinueEvaluationAction(final MainFrame owner, final String name)
    {
        super(name);
        this.owner = owner;
        this.putValue(Action.LONG_DESCRIPTION, "Continue evaluation");
    }

    public void actionPerformed(final ActionEvent e)
    {
    }
}
