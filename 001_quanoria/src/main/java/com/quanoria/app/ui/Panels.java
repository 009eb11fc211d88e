package com.quanoria.app.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel utilities.
 * 
 */
public final class Panels
{
	
	/**
	 * Wraps the provided component in a panel and returns the latter.
	 * The panel's layout manager is set to border layout and the
	 * provided component occupies the panel's center.
	 * 
	 * @param component component.
	 * @return a panel wrapping the provided component.
	 */
	public static JPanel wrapInPanel(final JComponent component)
	{
		final JPanel panel = new JPanel(new BorderLayout());
		// In the center of a BorderLayout the component takes all of the panel's space.
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * Returns a panel that wraps the provided component in a scroll pane and
	 * borders the scroll pane's bounds with a titled border. Vertical scroll
	 * bars are shown as needed and horizontal scroll bars are never shown.
	 * 
	 * @param component component.
	 * @param title title.
	 * @return panel.
	 */
	public static JPanel createTitledPanel(final JComponent component, final String title)
	{
		// With horizontal scrolling off, the component is fitted to the viewport width.
		final JScrollPane scroller = new JScrollPane(component, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The title frames the scroll pane, so it stays fixed while the content scrolls.
		scroller.setBorder(Borders.titled(title));
		return wrapInPanel(scroller);
	}
	
	// to prevent instantiation
	private Panels()
	{
		super();
	}
	
}
