/*
 * Shows an object's ObjectDumper text in a monospaced text area inside a scroll pane that adds
 * either scroll bar only when the text overflows. ViewEventAction uses it as the content of its
 * event dialog.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.util.ObjectDumper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/**
 * Panel to display a text dump for an object.
 *
 */
public final class TextDetailPanel extends JPanel {

    private static final long serialVersionUID = 2528431624302190288L;

    private final static Font  monoFont = new Font(Font.MONOSPACED, Font.PLAIN, 16);

    public TextDetailPanel(Object value)
    {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        setBorder(new EtchedBorder());
        add(new JScrollPane(createTextArea(value),
                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
    }

    private JTextArea createTextArea(Object value)
    {
        JTextArea textArea = new JTextArea();
        // A null value gives an empty area instead of being passed to the dumper.
        textArea.setText(value == null ? "" : ObjectDumper.dump(value));
        textArea.setFont(monoFont);

        return textArea;
    }
}
