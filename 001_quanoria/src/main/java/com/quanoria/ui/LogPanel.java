/*
 * Read-only, word-wrapping log view in a titled border, with Clear and Save As buttons below it.
 * append adds one entry per call, separated by newlines, and keeps the caret at the end so the
 * view follows new text. textArea is package-visible so the save action can read the log contents.
 */
package com.quanoria.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Panel that shows log text with clear and save buttons.
 */
public final class LogPanel extends JPanel {
    private static final long serialVersionUID = 2621142659697028893L;

    /**
     * Set by buildLayout during construction.
     */
    JTextArea                 textArea         = null;
    /**
     * Field initializers run before the constructor body, so both actions exist when buildLayout
     * creates the buttons.
     */
    private Action            clearAction      = new ClearTextAction(this, "Clear");
    private Action            saveAction       = new SaveAsAction(this,
                                                                      "Save As..");

    /**
     * Constructs.
     */
    public LogPanel() {
        buildLayout(this);
    }

    /**
     * Appends text to log content.
     *
     * @param text
     */
    public void append(final String text) {
        // A newline is inserted only between entries, so the text never starts with an empty line.
        // For example, appending a then b yields "a", a newline, then "b".
        if (textArea.getText().length() != 0) {
            textArea.insert("\n",
                                 textArea.getText().length());
        }

        textArea.insert(text,
                             textArea.getText().length());
        // Moving the caret to the end scrolls the area to the newest entry.
        textArea.setCaretPosition(textArea.getText().length());
    }

    /**
     * @param parent
     */
    private void buildLayout(final JPanel parent) {
        final JScrollPane sp = new JScrollPane(textArea = createTextArea(),
                                                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        sp.setAutoscrolls(true);
        // Width -1 leaves the width to the layout; the height asks for 96 pixels.
        sp.setPreferredSize(new Dimension(-1,
                                              96));

        final JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        lowerPanel.add(ComponentFactory.createLabeledButton(clearAction,
                                                                  "Clear",
                                                                  "Clear log"));
        lowerPanel.add(ComponentFactory.createLabeledButton(saveAction,
                                                                  "Save As",
                                                                  "Save log to the file"));
        parent.setBorder(new TitledBorder("Log"));
        parent.setLayout(new BorderLayout());
        parent.add(sp,
                        BorderLayout.CENTER);
        parent.add(lowerPanel,
                        BorderLayout.SOUTH);
    }

    /**
     * Creates a text viewer component.
     *
     * @return
     */
    private JTextArea createTextArea() {
        final JTextArea ta = new JTextArea();

        ta.setAutoscrolls(true);
        ta.setEditable(false);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setFont(ta.getFont().deriveFont(10.0f));

        return ta;
    }
}
