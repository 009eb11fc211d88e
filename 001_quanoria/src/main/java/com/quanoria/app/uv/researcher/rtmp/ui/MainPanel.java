/*
 * Shows a preferences tree on the left and a card panel on the right. Selecting a tree node makes
 * TreeSelectionHandler call showCard with the node's text, so node labels double as card names.
 * ReportSettingsPanel and SessionConfigPanel are registered as Refreshable, and refreshPanels
 * updates both.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import com.quanoria.app.ui.Borders;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;

public final class MainPanel extends JPanel {

    private static final long         serialVersionUID        = -5737662300227160373L;

    /**
     * Card names must match tree node text exactly: "Reports" and "Session Panel" are node labels,
     * and "Info View" is also written literally in TreeSelectionHandler for a cleared selection.
     */
    private static final String       INFO_VIEW_CARD          = "Info View";
    private static final String       SESSION_PANEL_CARD      = "Session Panel";
    private static final String       REPORTS_CARD            = "Reports";

    /*
     * Controller.
     */

    final ResearcherController        app                     ;

    /*
     * Private fields.
     */

    private List<Refreshable>         panels                  = null        ;
    private JPanel                    cardPanel               = null;

    public MainPanel(final ResearcherController app) {
        super(new BorderLayout());

        this.app = app;

        // The list must exist before createCardPanel runs on the next line, because that method
        // adds the two refreshable panels to it.
        this.panels = new ArrayList<Refreshable>();

        this.add(new JScrollPane(this.createTree(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.WEST);
        this.add(this.cardPanel = this.createCardPanel());

        this.setPreferredSize(new Dimension(640, 480));
    }

    public void refreshPanels() {
        // Panels refresh in the order added: report settings first, then session configuration.
        for (final Refreshable panel : this.panels) {
            panel.refresh();
        }
    }

    final void showCard(final String card) {
        final CardLayout cardLayout = (CardLayout) this.cardPanel.getLayout();

        cardLayout.show(this.cardPanel, card);
    }

    private JTree createTree() {
        final JTree tree = new JTree(this.createTreeModel());
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setBorder(Borders.LARGE);
        // With the root hidden, "Reports" and "View" appear as top-level rows and "Session Panel"
        // sits under "View".
        tree.setRootVisible(false);
        tree.setRowHeight(20);
        tree.setPreferredSize(new Dimension(200, 320));
        return tree;
    }

    private TreeModel createTreeModel() {
        final DefaultMutableTreeNode preferencesNode = new DefaultMutableTreeNode("Preferences");
        final DefaultMutableTreeNode reportSettings = new DefaultMutableTreeNode("Reports");
        // "View" has no matching card, so selecting it passes a name CardLayout ignores and the
        // current card stays visible.
        final DefaultMutableTreeNode guiSettings    = new DefaultMutableTreeNode("View");

        guiSettings.add(new DefaultMutableTreeNode(SESSION_PANEL_CARD));

        preferencesNode.add(reportSettings);
        preferencesNode.add(guiSettings);

        return new DefaultTreeModel(preferencesNode);
    }

    private JPanel createCardPanel() {
        final ReportSettingsPanel   reportSettings = new ReportSettingsPanel(this);
        final SessionConfigPanel    reportTypes    = new SessionConfigPanel(this);

        this.panels.add(reportSettings);
        this.panels.add(reportTypes);

        final JPanel cardPanel = new JPanel(new CardLayout());
        cardPanel.add(reportSettings, REPORTS_CARD);
        cardPanel.add(reportTypes, SESSION_PANEL_CARD);
        // Empty placeholder, shown when the tree selection is cleared.
        cardPanel.add(new JPanel(), INFO_VIEW_CARD);
        return cardPanel;
    }
}
