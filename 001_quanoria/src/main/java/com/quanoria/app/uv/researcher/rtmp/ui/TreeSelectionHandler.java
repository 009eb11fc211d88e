/*
 * Maps tree selection to MainPanel cards: a cleared selection shows "Info View", otherwise the
 * selected leaf's text is used as the card name.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeSelectionHandler implements TreeSelectionListener {

    final MainPanel panel;

    public TreeSelectionHandler(final MainPanel panel) {
        this.panel = panel;
    }

    @Override
	public void valueChanged(final TreeSelectionEvent tse) {
        if (tse.getNewLeadSelectionPath() == null) {
            this.panel.showCard("Info View");
        } else {
            final Object[] path = tse.getNewLeadSelectionPath().getPath();
            // The last path element is the selected node; its user object is cast to String, so
            // every node must carry a String label.
            final String   name = (String) ((DefaultMutableTreeNode) path[path.length - 1]).getUserObject();

            this.panel.showCard(name);
        }
    }
}
