/*
 * Hosts one SessionPanel per session inside a scrolling wrap-layout container and listens for
 * AppEvent.SESSION on the controller's event bus through a SessionEventListener. Panels are found
 * by session number with a linear scan. Removing a panel detaches the shared property listener and
 * the panel's tooltips; when the last one goes, the welcome view task is started.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.event.EventSignature;
import com.quanoria.ui.BackgroundRunner;
import com.quanoria.ui.ForwardingListener;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public final class SessionsPanel extends JPanel
{
    private static final long serialVersionUID = -8312791730258519574L;

    final ResearcherController app;

    JFrame frame = null;
    JPanel sessionsPanel = null;
    PanelStateListener propertyListener = null;
    Timer refreshTimer = null;

    public SessionsPanel(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;

        this.app = app;

        // Order matters: layoutPanel creates sessionsPanel, which findPanel, removePanel and
        // AutoCloseListener all read, so it has to run before the subscription below can deliver
        // any session event.
        initialize();
        layoutPanel(this);
        initListeners();

        // A single PanelStateListener instance is shared, and removePanel detaches this same
        // instance from each panel it removes.
        this.propertyListener = new PanelStateListener(this);

        // The subscription is made last, once the container and listener exist, so an incoming
        // session event finds the panel fully built.
        this.app.getEventBus().subscribe(
            new EventSignature[] {
                AppEvent.SESSION
            },
            new ForwardingListener(new SessionEventListener(this)));
    }

    /**
     * Returns the first SessionPanel whose number matches, or null when none does; children of
     * other types are skipped.
     */
    private SessionPanel findPanel(final int sessionNumber)
    {
        final int count = sessionsPanel.getComponentCount();
        for (int i = 0; i < count; i++)
        {
            final Component child = sessionsPanel.getComponent(i);
            if (child instanceof SessionPanel)
            {
                final SessionPanel panel = (SessionPanel) child;
                if (panel.getSessionNumber() == sessionNumber)
                {
                    return panel;
                }
            }
        }
        return null;
    }

    final void removePanelById(final int sessionNumber)
    {
        // An unknown number yields null, which removePanel treats as nothing to remove.
        removePanel(findPanel(sessionNumber));
    }

    private void removePanel(final SessionPanel panel)
    {
        if (panel == null)
        {
            return;
        }
        
        panel.removePropertyChangeListener(propertyListener);
        panel.unregisterTooltips();
        
        sessionsPanel.remove(panel);

        // When the last panel goes, ShowWelcomeViewTask runs in the background instead of a re-layout.
        if (sessionsPanel.getComponentCount() == 0)
        {
            BackgroundRunner.runInBackground(new ShowWelcomeViewTask(this));
        }
        else
        {
            // The layout is recomputed only when panels remain.
            sessionsPanel.validate();
        }

        // The repaint runs in both branches so the removed panel is cleared from the screen.
        sessionsPanel.repaint();
    }

    private void initialize()
    {
        // do-nothing intentionally
    }

    private void layoutPanel(final JPanel panel)
    {
        panel.setLayout(new BorderLayout());
        // The assignment inside the call stores the wrap-layout container in sessionsPanel while
        // it is placed in the scroll pane.
        panel.add(new JScrollPane(sessionsPanel = createContentPanel()), BorderLayout.CENTER);
    }

    private JPanel createContentPanel()
    {
        return new JPanel(new com.quanoria.app.common.ui.layout.WrapLayout());
    }

    private void initListeners()
    {
        // do nothing
    }
}
