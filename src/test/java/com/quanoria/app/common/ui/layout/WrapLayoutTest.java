package com.quanoria.app.common.ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class WrapLayoutTest {

    /** Session panels ask for width -1: each must get a full row, and the height must scroll. */
    @Test
    void fullWidthChildrenStackInsideScrollPane() {
        final JPanel content = new JPanel(new WrapLayout(0));
        final JScrollPane scroll = new JScrollPane(content);
        final JPanel a = new JPanel();
        final JPanel b = new JPanel();
        final JPanel small = new JPanel();
        a.setPreferredSize(new Dimension(-1, 100));
        b.setPreferredSize(new Dimension(-1, 80));
        small.setPreferredSize(new Dimension(50, 30));
        content.add(small);
        content.add(a);
        content.add(b);
        scroll.getViewport().setSize(400, 150);
        content.setSize(400, 150);
        content.doLayout();

        assertEquals(new Rectangle(0, 0, 50, 30), small.getBounds());
        assertEquals(new Rectangle(0, 30, 400, 100), a.getBounds());
        assertEquals(new Rectangle(0, 130, 400, 80), b.getBounds());
        assertEquals(210, content.getPreferredSize().height);
    }
}
